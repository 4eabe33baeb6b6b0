/*
 * Edits one switch timer record passed in through the launching intent and hands it back as the
 * activity result. The user sets a time, an on or off action, a one-shot or repeat mode and a set
 * of weekdays. onCreate reads the record, wires the views in initViews and then paints the saved
 * state in initTimerState. Every change is written straight into the shared obj field, and the
 * select button returns obj with RESULT_OK. The back button finishes without setting a result. An
 * offset extra larger than one minute shows a notice giving its size in whole minutes.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.misc.SwitchTimerObj;

import java.util.Calendar;

public class SettingSwitchTimerActivity extends NVBaseActivity {
    private static final String TAG = SettingSwitchTimerActivity.class.getSimpleName();
    
    /**
     * Extra key for the serialized SwitchTimerObj, used both in the incoming intent and in the
     * returned result intent.
     */
    public static final String SWITCH_DATA = "switchdata";
    /**
     * Extra key for a long offset, read as milliseconds because onCreate divides it by 60000 to
     * get minutes.
     */
    public static final String SWITCH_TIME_OFFSET = "switchtimeoffset";
    private TextView off;
    private ImageView only;
    private ImageView repeat;
    /**
     * Mirrors obj.isOn so that both the on and off label handlers can flip it.
     */
    private boolean isOn;
    private TextView on;
    private View mon;
    private View tue;
    private View wed;
    private View thu;
    private View fri;
    private View sat;
    private View sun;
    private View select;
    private SwitchTimerObj obj;
    private SettingSwitchTimerActivity mainActivity = null;
    private TimePicker mTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.setting_smartswitch_timer_layout);
        mainActivity = this;
        // The extra must be present, because the log line below and initViews dereference obj
        // straight away.
        obj = (SwitchTimerObj) getIntent().getSerializableExtra(SWITCH_DATA);
        Log.i(TAG, "hour: " + obj.hourOfDay + " minute: " + obj.minute);
        initViews();
        // Must run after initViews, since the setters it calls paint the view fields that
        // initViews assigns.
        initTimerState();
        
        // A missing extra reads as 0, which never shows the notice.
        long offsetTime = getIntent().getExtras().getLong(SWITCH_TIME_OFFSET, 0);
        Log.i(TAG, "switchtime: " + offsetTime);
        // For example, an offset of -150000 has an absolute value above 60000, so the dialog shows
        // 150000 / 60000 = 2 between the two notice strings. An offset of exactly 60000 shows
        // nothing.
        if(offsetTime != 0 && Math.abs(offsetTime) > 60 * 1000) {    
	        NVBusinessUtilA.getErrorAlertDialogWithMessage(this.getString(R.string.setting_switch_time_notice1)
	        		+ Math.abs(offsetTime) / 60000
	        		+ this.getString(R.string.setting_switch_time_notice2)
	                , mainActivity);
        }
    }

    private void initTimerState() {
        setIsRepeat(obj.isRepeat);

        isOn = obj.isOn;
        setIsOn(isOn);

        // Days are keyed 1 for Monday through 7 for Sunday, matching the toggle handlers below.
        // This is not the Calendar.DAY_OF_WEEK numbering, where Sunday is 1.
        initWeekDayCheckState(mon, 1);
        initWeekDayCheckState(tue, 2);
        initWeekDayCheckState(wed, 3);
        initWeekDayCheckState(thu, 4);
        initWeekDayCheckState(fri, 5);
        initWeekDayCheckState(sat, 6);
        initWeekDayCheckState(sun, 7);
    }

    private void initViews() {
        mTimePicker = (TimePicker) findViewById(R.id.timePicker1);
        mTimePicker.setIs24HourView(true);
        Calendar c = Calendar.getInstance();
        // A record at 00:00 with no checked day is treated as new and seeded with the current
        // time, so a real midnight timer with no days also gets replaced.
        if(obj.hourOfDay == 0 && obj.minute == 0 && !obj.checkDays.containsValue(true)) {
	        obj.hourOfDay = c.get(Calendar.HOUR_OF_DAY);
	        obj.minute = c.get(Calendar.MINUTE);
        }
        mTimePicker.setCurrentHour(obj.hourOfDay);
        mTimePicker.setCurrentMinute(obj.minute);
        
        // Keeps obj in step with the picker, so the select button can return obj without reading
        // the picker again.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
            	obj.hourOfDay = hourOfDay;
            	obj.minute = minute;
            }
        });

        off = (TextView) findViewById(R.id.setting_switch_off_tv);
        on = (TextView) findViewById(R.id.setting_switch_on_tv);
        only = (ImageView) findViewById(R.id.setting_switch_only_iv);
        repeat = (ImageView) findViewById(R.id.setting_switch_repeat_iv);

        mon = findViewById(R.id.setting_switch_timer_mon_tv);
        tue = findViewById(R.id.setting_switch_timer_tue_tv);
        wed = findViewById(R.id.setting_switch_timer_wed_tv);
        thu = findViewById(R.id.setting_switch_timer_thu_tv);
        fri = findViewById(R.id.setting_switch_timer_fri_tv);
        sat = findViewById(R.id.setting_switch_timer_sat_tv);
        sun = findViewById(R.id.setting_switch_timer_sun_tv);

        findViewById(R.id.navbar_back_button_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        select = findViewById(R.id.setting_switch_timer_select_bt);
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Returns the same obj instance the user edited, carrying every change made on
            	// this screen.
            	Intent data = new Intent();
            	data.putExtra(SWITCH_DATA, obj);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // Both labels flip the state instead of setting it, so tapping the label that is already
        // active also switches it.
        on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isOn = !isOn;
                setIsOn(isOn);
            }
        });

        off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isOn = !isOn;
                setIsOn(isOn);
            }
        });

        // The only and repeat buttons set the mode explicitly, so tapping the active one again
        // leaves it unchanged.
        only.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIsRepeat(false);
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIsRepeat(true);
            }
        });

        // Each day view toggles only its own key in obj.checkDays and its own background.
        mon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(mon, 1);
            }
        });
        tue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(tue, 2);
            }
        });
        wed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(wed, 3);
            }
        });
        thu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(thu, 4);
            }
        });
        fri.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(fri, 5);
            }
        });
        sat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(sat, 6);
            }
        });
        sun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckWeekDay(sun, 7);
            }
        });
    }

    /**
     * Writes the mode into obj and swaps images and backgrounds, so the chosen option gets bg2 and
     * the other gets bg3.
     */
    private void setIsRepeat(boolean isRepeat) {
        obj.isRepeat = isRepeat;
        if (isRepeat) {
            repeat.setImageResource(R.drawable.setting_switch_repeat);
            repeat.setBackgroundResource(R.drawable.setting_switch_bg2);
            only.setImageResource(R.drawable.setting_switch_only2);
            only.setBackgroundResource(R.drawable.setting_switch_bg3);
        } else {
            repeat.setImageResource(R.drawable.setting_switch_repeat2);
            repeat.setBackgroundResource(R.drawable.setting_switch_bg3);
            only.setImageResource(R.drawable.setting_switch_only);
            only.setBackgroundResource(R.drawable.setting_switch_bg2);
        }
    }

    /**
     * Same pattern as setIsRepeat: the active label gets white text on bg2, and the inactive one
     * gets black text on bg3.
     */
    private void setIsOn(boolean isOn) {
        obj.isOn = isOn;
        if (isOn) {
            on.setTextColor(getResources().getColor(R.color.white));
            on.setBackgroundResource(R.drawable.setting_switch_bg2);
            off.setTextColor(getResources().getColor(R.color.black));
            off.setBackgroundResource(R.drawable.setting_switch_bg3);
        } else {
            on.setTextColor(getResources().getColor(R.color.black));
            on.setBackgroundResource(R.drawable.setting_switch_bg3);
            off.setTextColor(getResources().getColor(R.color.white));
            off.setBackgroundResource(R.drawable.setting_switch_bg2);
        }
    }

    /**
     * Removes the day entries entirely rather than setting them to false, then paints every day
     * with the unchecked bg5 background.
     */
    private void unCheckAllWeek() {
    	obj.checkDays.clear();
        mon.setBackgroundResource(R.drawable.setting_switch_bg5);
        tue.setBackgroundResource(R.drawable.setting_switch_bg5);
        wed.setBackgroundResource(R.drawable.setting_switch_bg5);
        thu.setBackgroundResource(R.drawable.setting_switch_bg5);
        fri.setBackgroundResource(R.drawable.setting_switch_bg5);
        sat.setBackgroundResource(R.drawable.setting_switch_bg5);
        sun.setBackgroundResource(R.drawable.setting_switch_bg5);
    }

    /**
     * A missing key counts as unchecked. A stored null fails unboxing, and the catch leaves
     * isCheck false. For example, with key 3 absent, the map receives 3 mapped to true and the
     * view gets the checked bg4.
     */
    private void toggleCheckWeekDay(View v, int dayOfWeek) {
    	boolean isCheck = false;
    	try {
    		if(obj.checkDays.containsKey(dayOfWeek)) {
    			isCheck = obj.checkDays.get(dayOfWeek);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        
        obj.checkDays.put(dayOfWeek, ! isCheck);
        if(!isCheck) {
            v.setBackgroundResource(R.drawable.setting_switch_bg4);
        } else {
        	v.setBackgroundResource(R.drawable.setting_switch_bg5);
        }
    }

    /**
     * Reads the state the same way as toggleCheckWeekDay but writes nothing back. Only a stored
     * true paints bg4, and absent or null entries paint bg5.
     */
    private void initWeekDayCheckState(View v, int dayOfWeek) {
    	Log.e(TAG, "isCheck? " + obj.checkDays.get(dayOfWeek));
    	boolean isCheck = false;
    	try {
    		if(obj.checkDays.containsKey(dayOfWeek)) {
    			isCheck = obj.checkDays.get(dayOfWeek);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        if(isCheck) {
            v.setBackgroundResource(R.drawable.setting_switch_bg4);
        } else {
        	v.setBackgroundResource(R.drawable.setting_switch_bg5);
        }
    }
}
