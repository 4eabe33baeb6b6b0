/*
 * Lets the user pick a date and time for playback and hands the choice to a listener as a start
 * and end pair. The date and time pickers start ten minutes before the current time, and each
 * change rebuilds nowCal from both pickers and calls updateStartTime, which shows the formatted
 * time and hides the play-back button for future times. Pressing that button copies nowCal into
 * startDate, sets endDate thirty days later and passes both to the listener; backToPlay builds the
 * same pair into an Intent.
 */
package com.melsatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelio.R;
import com.melsatra.manager.NVAppManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSelectFragment extends Fragment {
    
    /**
     * Formats as year-month-day, 24-hour hours and minutes, then the short day-of-week name.
     */
    private static final SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
    private static final String DAY_FORMAT = "%ta %tb%te";

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button backPlayBtn;
    private Button nowPlayBtn;
    private TextView timeTV;
    /**
     * Begins seven days before creation and is overwritten with the picked time only when
     * play-back is pressed or backToPlay runs.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * The time the pickers show, with seconds zeroed after any picker change; it starts ten
     * minutes before now.
     */
    private Calendar nowCal;

    private onTimeSetPlayListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
       if(NVAppManager.getInstance().isPad()){
           view = inflater.inflate(R.layout.fg_pad_time_select, container,
                   false);
       }
       else{
           view = inflater.inflate(R.layout.fg_time_select, container,
                   false);
       }
        findView(view);
        return view;
    }

    public void setOnTimeSetPlayListener(onTimeSetPlayListener listener) {
        this.listener = listener;
    }

    private void findView(View view) {
        datePicker = (DatePicker) view.findViewById(R.id.dpPicker);
        timePicker = (TimePicker) view.findViewById(R.id.tpPicker);
        backPlayBtn = (Button) view.findViewById(R.id.back_play);
        nowPlayBtn = (Button) view.findViewById(R.id.now_play);
        timeTV = (TextView) view.findViewById(R.id.select_time_tv);
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        nowCal = Calendar.getInstance();
        Calendar tmpCal = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -7);
        tmpCal.add(Calendar.MINUTE, -10);
        nowCal.add(Calendar.MINUTE, -10);
        // Runs before the picker listeners are attached, so the label and button state reflect the
        // initial time; backPlayBtn is already looked up above.
        updateStartTime();

        // Calendar.MONTH and DatePicker both count months from zero, so the value passes through
        // unchanged.
        datePicker.init(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH),
                tmpCal.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                nowCal.set(Calendar.YEAR, year);
                nowCal.set(Calendar.MONTH, monthOfYear);
                nowCal.set(Calendar.DATE, dayOfMonth);
                // Date changes also re-read the time picker, so nowCal always holds both pickers'
                // values, not only the changed field.
                nowCal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                nowCal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                nowCal.set(Calendar.SECOND, 0);
                updateStartTime();
            }
        });

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(tmpCal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(tmpCal.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                    int minute) {
                nowCal.set(Calendar.YEAR, datePicker.getYear());
                nowCal.set(Calendar.MONTH, datePicker.getMonth());
                nowCal.set(Calendar.DATE, datePicker.getDayOfMonth());
                nowCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                nowCal.set(Calendar.MINUTE, minute);
                nowCal.set(Calendar.SECOND, 0);
                updateStartTime();
            }
        });

        backPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    startDate.setTimeInMillis(nowCal.getTimeInMillis());
                    endDate.setTimeInMillis(nowCal.getTimeInMillis());
                    // Example: a picked time T gives a window from T to T plus 30 days, with
                    // Calendar carrying the days across month and year ends.
                    endDate.add(Calendar.DAY_OF_YEAR, 30);
                    listener.onTimeSetPlaybackPress(startDate, endDate);
                }
            }
        });
        nowPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNowPlay();
                }
            }
        });
        // Hidden right after its listener is wired, so onNowPlay is reached only if something
        // later makes the button visible.
        nowPlayBtn.setVisibility(View.GONE);
    }

    public interface onTimeSetPlayListener {
        void onTimeSetPlaybackPress(Calendar startCal, Calendar endCal);
        void onNowPlay();
    }

    /**
     * Builds the same window as the play-back button, as Calendar extras under stime and etime; it
     * also updates startDate, so getStartTime then returns the picked time.
     */
    public Intent backToPlay() {
        Intent intent = new Intent();
        startDate.setTimeInMillis(nowCal.getTimeInMillis());
        endDate.setTimeInMillis(nowCal.getTimeInMillis());
        endDate.add(Calendar.DAY_OF_YEAR, 30);
        intent.putExtra("stime", startDate);
        intent.putExtra("etime", endDate);
        return intent;
    }

    public long getStartTime() {
        return startDate.getTimeInMillis();
    }
    
    public void updateStartTime() {
        if (timeTV != null) {
            timeTV.setText(sdfFull.format(nowCal.getTime()));
        }
        // Compares against the clock at call time; a time equal to now still shows the button.
        if (nowCal.getTimeInMillis() > System.currentTimeMillis()) {
            backPlayBtn.setVisibility(View.INVISIBLE);
        } else {
            backPlayBtn.setVisibility(View.VISIBLE);
        }
    }
}
