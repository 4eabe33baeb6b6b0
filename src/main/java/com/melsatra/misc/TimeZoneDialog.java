/*
 * Shows a scrolling wheel of hour offsets in an alert dialog and remembers the entry the user
 * lands on. getTimeZoneList builds the wheel's items: blank padding entries around labelled
 * offsets 0 to 12 and then -1 to -11. The wheel's selection callback writes into mTimeZone, which
 * callers read through getTimeZone once their button listener fires. getTimeZoneStr maps a stored
 * offset back to its label.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.obbelio.R;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneDialog {
    /**
     * Supplies the string resources and the inflater context; show and getTimeZoneStr both
     * dereference it, so it must be non-null.
     */
    Activity activity;
    AlertDialog dialog;

    WheelView.OnWheelViewListener listener;

    public TimeZoneDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * getTimeZone returns this value until the wheel reports a selection; the selected list item
     * then replaces it whole.
     */
    TimeZone mTimeZone = new TimeZone(0,"WAUST-8");
    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    /**
     * Scans a freshly built list and returns the first non-blank label whose offset matches. For
     * 0, the three leading blank entries are skipped and the time_zone0 label is returned; an
     * offset not in the list, such as 13, yields the empty string.
     */
    public String getTimeZoneStr(int timezone) {
        String result = "";

        List<TimeZone> timeZoneList = getTimeZoneList();
        for(int i = 0; i < timeZoneList.size(); ++i) {
            // skip the empty padding entries used only by the wheel
            if(timezone == timeZoneList.get(i).timeZone && !"".equals(timeZoneList.get(i).showString)) {
                result = timeZoneList.get(i).showString;
                break;
            }
        }
        return result;
    }

    /**
     * Builds a new list on each call, reading each label from the activity's resources at that
     * moment; entry order is the wheel's display order.
     */
    private List<TimeZone> getTimeZoneList() {
        List<TimeZone> list = new ArrayList<>();
        list.add(new TimeZone(0, ""));

        list.add(new TimeZone(0, ""));
        list.add(new TimeZone(0, ""));
        list.add(new TimeZone(0, activity.getString(R.string.time_zone0)));
        list.add(new TimeZone(1, activity.getString(R.string.time_zone1)));
        list.add(new TimeZone(2, activity.getString(R.string.time_zone2)));
        list.add(new TimeZone(3, activity.getString(R.string.time_zone3)));
        list.add(new TimeZone(4, activity.getString(R.string.time_zone4)));
        list.add(new TimeZone(5, activity.getString(R.string.time_zone5)));
        list.add(new TimeZone(6, activity.getString(R.string.time_zone6)));
        list.add(new TimeZone(7, activity.getString(R.string.time_zone7)));
        list.add(new TimeZone(8, activity.getString(R.string.time_zone8)));
        list.add(new TimeZone(9, activity.getString(R.string.time_zone9)));
        list.add(new TimeZone(10, activity.getString(R.string.time_zone10)));
        list.add(new TimeZone(11, activity.getString(R.string.time_zone11)));
        list.add(new TimeZone(12, activity.getString(R.string.time_zone12)));

        // Negative offsets follow +12, so the wheel goes from +12 straight to -1 rather than in
        // numeric order.
        list.add(new TimeZone(-1, activity.getString(R.string.time_zone_1)));
        list.add(new TimeZone(-2, activity.getString(R.string.time_zone_2)));
        list.add(new TimeZone(-3, activity.getString(R.string.time_zone_3)));
        list.add(new TimeZone(-4, activity.getString(R.string.time_zone_4)));
        list.add(new TimeZone(-5, activity.getString(R.string.time_zone_5)));
        list.add(new TimeZone(-6, activity.getString(R.string.time_zone_6)));
        list.add(new TimeZone(-7, activity.getString(R.string.time_zone_7)));
        list.add(new TimeZone(-8, activity.getString(R.string.time_zone_8)));
        list.add(new TimeZone(-9, activity.getString(R.string.time_zone_9)));
        list.add(new TimeZone(-10, activity.getString(R.string.time_zone_10)));
        list.add(new TimeZone(-11, activity.getString(R.string.time_zone_11)));

        list.add(new TimeZone(0, ""));
        list.add(new TimeZone(0, ""));
        return list;
    }

    public void show(DialogInterface.OnClickListener listener) {
        View outerView = LayoutInflater.from(activity).inflate(R.layout.wheel_view, null);
        WheelView wva = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        // Assigns mTimeZone whenever the wheel reports a selection, whichever button later closes
        // the dialog.
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, TimeZone item) {
                mTimeZone = item;
            }
        });
        wva.setOffset(2);
        wva.setItems(getTimeZoneList());
        wva.setSeletion(1);
        // The caller's single listener handles both OK and Cancel; its which argument is
        // BUTTON_POSITIVE or BUTTON_NEUTRAL and tells them apart.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.time_zone_select))
                .setView(outerView)
                .setPositiveButton(activity.getString(R.string.util_notice_alert_button_ok_str), listener)
                .setNeutralButton(activity.getString(R.string.cancel_str), listener)
                .show();
    }
}
