/*
 * Pager adapter that serves fragments by position from a list supplied by the caller.
 */
package com.melsatra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The list is stored, not copied, so page count and pages follow whatever the caller's
		// list holds when the pager asks.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
