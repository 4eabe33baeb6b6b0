/*
 * Stand-in for PullToRefreshViewPager, which Chris Banes' pull-to-refresh project keeps only in its extras (not served
 * with the 2.1.1 library): a PullToRefreshBase over a support ViewPager, pulled sideways at the first and last page.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context, attrs);
		pager.setId(R.id.viewpager);
		return pager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getAdapter() != null && mRefreshableView.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = mRefreshableView.getAdapter();
		return adapter != null && mRefreshableView.getCurrentItem() == adapter.getCount() - 1;
	}
}
