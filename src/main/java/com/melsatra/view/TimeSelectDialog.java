/*
 * Shows an alert dialog with two 24-hour time pickers for a start and end time and reports the
 * choice as HH:mm strings. show inflates a fresh layout, seeds the pickers through init and
 * attaches the shared button listener. The pickers' change callbacks keep startDate and endDate in
 * step, and the OK button reads those calendars rather than the pickers. Nothing orders the two
 * times, so the end may come before the start.
 */
package com.melsatra.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.obbelio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSelectDialog{
    
	 TimePicker endPicker;
	 TimePicker startPicker;
	 Button ok_btn;
	 Activity activity;
	 LayoutInflater inflater;
    private final static SimpleDateFormat sdfFull = new SimpleDateFormat("HH:mm");
    private Calendar startDate;
    private Calendar endDate;
    onCheckTimeLister lister;
   
    public  TimeSelectDialog(Activity activity){
    	this.activity=activity;
    	inflater=LayoutInflater.from(activity);
    }
    
    public void  setOnCheckTimeLister(onCheckTimeLister lister){
    	this.lister=lister;
    }
    
    /**
     * Each call builds new picker views and new calendars, so earlier selections are not carried
     * over.
     */
    public void show() {
    	View view=inflater.inflate(R.layout.dialog_time_select, null);
    	startPicker=(TimePicker)view.findViewById(R.id.startPicker);
    	endPicker=(TimePicker)view.findViewById(R.id.endPicker);
    	init();
    	new AlertDialog.Builder(activity)
        .setTitle(activity.getString(R.string.n_3))
        .setView(view)
        .setPositiveButton(activity.getString(R.string.util_notice_alert_button_ok_str), dl).setNeutralButton(activity.getString(R.string.cancel_str), dl)
        .show();
	}
    
    DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which)
			{
			case DialogInterface.BUTTON_POSITIVE:
				if(lister!=null){
					// Both callbacks fire on OK: one gets the two times separately, the other gets
					// one string, so 08:30 and 17:45 give 08:30-17:45.
					lister.onCheckTimeChanage(sdfFull.format(startDate.getTime()),sdfFull.format(endDate.getTime()));
					
					lister.onCheckTimePeriod(sdfFull.format(startDate.getTime())+"-"+sdfFull.format(endDate.getTime()));
				}
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL: //取消
				dialog.dismiss();
				break;
			}
		}
	};
    
    /**
     * Both calendars end at the current moment, so the pickers open on the current time. If a
     * picker is never touched, its calendar keeps the current seconds, which the HH:mm format
     * drops.
     */
    private void init() {
    	startDate = Calendar.getInstance();
    	startDate.add(Calendar.DAY_OF_YEAR, -7);
    	startDate.add(Calendar.MINUTE, -10);
        startDate.setTimeInMillis(System.currentTimeMillis());
        startPicker.setIs24HourView(true);
        startPicker.setCurrentHour(startDate.get(Calendar.HOUR_OF_DAY));
        startPicker.setCurrentMinute(startDate.get(Calendar.MINUTE));
        
        endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, -7);
        endDate.add(Calendar.MINUTE, -10);
        endDate.setTimeInMillis(System.currentTimeMillis());
        endPicker.setIs24HourView(true);
        endPicker.setCurrentHour(endDate.get(Calendar.HOUR_OF_DAY));
        endPicker.setCurrentMinute(endDate.get(Calendar.MINUTE));
        
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Seconds are cleared so the calendar matches the whole minute shown by the
				// picker.
				startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				startDate.set(Calendar.MINUTE, minute);
				startDate.set(Calendar.SECOND, 0);
			}
		});
        
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				endDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				endDate.set(Calendar.MINUTE, minute);
				endDate.set(Calendar.SECOND, 0);
			}
		});
    }
    
    public interface onCheckTimeLister{
    	public void onCheckTimeChanage(String startTime,String endTime);
    	public void onCheckTimePeriod(String period);
    }
    
}
