/*
 * Scroll wheel of TimeZone rows, each a fixed-height TextView, sized to show exactly 2*offset+1
 * rows. Scrolling recomputes selectedIndex and colours that row black. When the finger lifts, a
 * posted settle task polls until scrolling stops, snaps to the selected row and reports it.
 * selectedIndex counts the padding rows, so it equals the scrolled row plus offset.
 */
package com.melsatra.misc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of time zones showing offset items above and below the selected one (TimeZoneDialog pads the
 * list with blank items); when a scroll comes to rest it snaps to the nearest item and reports it.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, TimeZone item);
    }

    LinearLayout views;
    List<TimeZone> items = new ArrayList<>();
    /**
     * Rows shown above and below the selected one; setSeletion and onMeasure both read it.
     */
    int offset = 1;
    int selectedIndex = 1;
    int itemHeight;
    int lastScrollY;
    OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Each row is 40 dp converted to pixels, and all the scroll maths uses this value.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setItems(List<TimeZone> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (TimeZone item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setText(item.showString);
            views.addView(tv);
        }
        refreshItemView();
    }

    /** Scrolls so that the item at position + offset stands in the middle. */
    public void setSeletion(final int position) {
        // For example, offset 1 and position 3 set selectedIndex to 4 and scroll 3 rows down,
        // which puts row 4 in the middle.
        selectedIndex = position + offset;
        refreshItemView();
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to whole rows: offset 1 gives 3 rows, 120 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row. With itemHeight 120 px and offset 1, t = 170 gives (170 + 60)
        // / 120 = 1, then 2, capped at the last index.
        selectedIndex = Math.min((t + itemHeight / 2) / itemHeight + offset, items.size() - 1);
        refreshItemView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Set to -1 so the first settle run, which reads a real scroll position, records it
            // and checks again 50 ms later.
            lastScrollY = -1;
            post(settle);
        }
        return super.onTouchEvent(ev);
    }

    /** Waits until the scroll rests, then snaps to the selected item and reports it. */
    Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Polls every 50 ms; two equal readings in a row mean the scroll has stopped.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(settle, 50);
                return;
            }
            // Snaps so the selected row sits exactly in the middle.
            scrollTo(0, (selectedIndex - offset) * itemHeight);
            if (onWheelViewListener != null && selectedIndex < items.size()) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
        }
    }
}
