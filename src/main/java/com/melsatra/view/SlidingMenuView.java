/*
 * Lays out one full-width body child and side menus two fifths of this view's width, and slides
 * the body sideways to uncover the open menu. init must run first: it records the body and takes
 * the first two other children, in child order, as left and right menu. The show and close methods
 * all go through setState, which makes only the open menu visible and requests a new layout that
 * onLayout turns into a body offset.
 */
package com.melsatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 左右滑出菜单: init(body)之后, body以外的第一个子View是左菜单, 第二个是右菜单.
 * 菜单打开时body移开菜单的宽度.
 */
public class SlidingMenuView extends ViewGroup {

	private static final int CLOSED = 0;
	private static final int LEFT_OPEN = 1;
	private static final int RIGHT_OPEN = 2;

	private View body, leftMenu, rightMenu;
	private int state = CLOSED;

	public SlidingMenuView(Context context) {
		super(context);
	}

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(View body) {
		this.body = body;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == body) {
				continue;
			}
			if (leftMenu == null) {
				leftMenu = v;
			} else if (rightMenu == null) {
				rightMenu = v;
			}
		}
		setState(CLOSED);
	}

	public void showLeftMenu() {
		// Calling this while the left menu is open closes it, and calling it while the right menu
		// is open switches straight to the left one.
		setState(state == LEFT_OPEN ? CLOSED : LEFT_OPEN);
	}

	public void showRightMenu() {
		setState(state == RIGHT_OPEN ? CLOSED : RIGHT_OPEN);
	}

	public void closeRightMenu() {
		if (state == RIGHT_OPEN) {
			setState(CLOSED);
		}
	}

	private void setState(int s) {
		state = s;
		if (leftMenu != null)
			leftMenu.setVisibility(s == LEFT_OPEN ? View.VISIBLE : View.INVISIBLE);
		if (rightMenu != null)
			rightMenu.setVisibility(s == RIGHT_OPEN ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
	}

	private int getMenuWidth(int width) {
		// Integer division rounds down, so a view 1080 pixels wide gives menus of 1080 * 2 / 5 =
		// 432 pixels.
		return width * 2 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Until init sets body, every child, the body included, is measured at menu width.
			int cw = v == body ? w : getMenuWidth(w);
			v.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t, menuWidth = getMenuWidth(w);
		// The body shifts right by the menu width to uncover the left menu at x 0, or left to
		// uncover the right menu at the right edge.
		int offset = state == LEFT_OPEN ? menuWidth : state == RIGHT_OPEN ? -menuWidth : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == body) {
				v.layout(offset, 0, offset + w, h);
			} else if (v == rightMenu) {
				v.layout(w - menuWidth, 0, w, h);
			} else {
				// The left menu and any child after the first two non-body children share this
				// slot at the left edge.
				v.layout(0, 0, menuWidth, h);
			}
		}
	}
}
