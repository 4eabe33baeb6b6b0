/*
 * Lets the user pick a moment to replay from with date and time pickers and hands the caller a
 * 30-day window starting there, as Calendar extras "stime" and "etime". initDatepicker seeds
 * nowCal to ten minutes before now and wires both pickers to rewrite it. updateStartTime shows
 * nowCal and disables the play button while it lies in the future. The play button and back
 * (navbar button or key) both copy nowCal into startDate and endDate and finish, with result code
 * 1 or RESULT_OK respectively. A notice popup drops below the navbar unless the KVDB flag under
 * SHOW_NOTICE is false, and its hide button stores false there.
 */
package com.melsatra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.manager.NVAppManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PickReplayDateActivity extends NVBaseActivity {
    /**
     * Renders the year-month-day date, 24-hour time and short weekday name in the default locale,
     * for the label above the pickers.
     */
    private final static  SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
    private final static  String DAY_FORMAT = "%ta %tb%te";
    /**
     * nowCal holds the picked moment; startDate and endDate are filled from it only when the
     * screen is left.
     */
    private Calendar startDate, endDate, nowCal;
    private TextView textView;
    private PickReplayDateActivity mainActivity;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private PopupWindow noticeWindow;
    private TextView play_button_tv;
    /**
     * Key into the app's KVDB JSON; a missing key makes getBoolean throw, which leaves the notice
     * enabled.
     */
    private static final String SHOW_NOTICE = "pickreplaydateactivity_show_notice";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it takes effect for this window; the no-title
        // request must come before setContentView.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.replaypicker_main_layout);
        mainActivity = this;
        // Runs after setContentView because every lookup in setEvents needs the inflated layout.
        setEvents();
    }

    public void setEvents() {
        // set the header
        TextView navbar_label_tv = (TextView)this.findViewById(R.id.navbar_label_tv);
        TextView navbar_back_button_tv = (TextView) this.findViewById(R.id.navbar_back_button_tv);
        TextView navbar_next_button_tv = (TextView) this.findViewById(R.id.navbar_next_button_tv);
        play_button_tv = (TextView) this.findViewById(R.id.replaypicker_play_button_tv);
        
        // This screen has no next step, so the right navbar button is hidden and disabled.
        navbar_next_button_tv.setVisibility(View.INVISIBLE);
        navbar_next_button_tv.setEnabled(false);
        navbar_label_tv.setText(R.string.navbar_label_replay_str);

        navbar_back_button_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToPlay();
            }
        });
        play_button_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Example: nowCal at 10:00 on day D gives stime D 10:00 and etime D+30 10:00;
                // adding to DAY_OF_YEAR carries into the next year when needed.
                startDate.setTimeInMillis(nowCal.getTimeInMillis());
                endDate.setTimeInMillis(nowCal.getTimeInMillis());
                endDate.add(Calendar.DAY_OF_YEAR, +30); 
                intent.putExtra("stime",startDate);
                intent.putExtra("etime",endDate);
                // Result code 1 here and RESULT_OK in backToPlay are the only difference between
                // the two exits.
                mainActivity.setResult(1, intent);
                mainActivity.finish();
            }
        });

        // get the dom
        datePicker = (DatePicker)this.findViewById(R.id.ocam_replay_datePicker1);
        timePicker = (TimePicker)this.findViewById(R.id.ocam_replay_timePicker1);
        textView = (TextView)this.findViewById(R.id.ocam_textview_startdate2_id);
        // set the component
        this.initDatepicker();
        // set the text
        this.updateStartTime();
        // Defaults to showing the notice; only a stored false hides it.
        boolean disFlag = true;
        try {
            JSONObject configKVDB = NVAppManager.getInstance().getKVDB();
            if(configKVDB!=null) {
                disFlag = configKVDB.getBoolean(SHOW_NOTICE);
            }
            Log.i("---","show_notice_inReplay_act:"+disFlag);
        } catch (Exception e1) {
            disFlag =true;
            e1.printStackTrace();
        }
        if(disFlag){
            //windows            
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final View  anchorView = this.findViewById(R.id.navbar);
            final View contentView = this.getLayoutInflater().inflate(R.layout.movelist_window, null);
            
            // The popup spans the full screen width and wraps its content's height.
            noticeWindow = new PopupWindow(contentView, metrics.widthPixels, LayoutParams.WRAP_CONTENT);
            // Tapping the popup body only dismisses it; nothing is stored, so it shows again next
            // time.
            contentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(noticeWindow!=null&&noticeWindow.isShowing())
                    {
                        noticeWindow.dismiss();
                        Log.i("contentView", "contentView is click");
                    }
                }
            });
            
            TextView content_tv = (TextView)contentView.findViewById(R.id.notice_content_tv);
            content_tv.setText(R.string.replaypicker_window_content);
            
            View hide_window_bt =  contentView.findViewById(R.id.hide_window_bt);
            // The hide button dismisses and stores SHOW_NOTICE=false, then saves the KVDB so later
            // visits skip the popup.
            hide_window_bt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(noticeWindow!=null&&noticeWindow.isShowing())
                    {
                        noticeWindow.dismiss();
                        try {
                            NVAppManager.getInstance().getKVDB().put(SHOW_NOTICE,false);
                            NVBusinessUtilA.saveConfigKVDB(NVAppManager.getInstance().getKVDB(),mainActivity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Defers showing until the main queue first goes idle, when the window and anchor are
            // laid out; returning false unregisters the handler so the popup is shown once.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public boolean queueIdle() {
                    noticeWindow.showAsDropDown(anchorView);
                    return false;
                }
            });
        }
    }
    
    /**
     * Same result as the play button, but with RESULT_OK, so leaving still returns the current
     * pick.
     */
    private void backToPlay(){
        Intent intent = new Intent();
        startDate.setTimeInMillis(nowCal.getTimeInMillis());
        endDate.setTimeInMillis(nowCal.getTimeInMillis());
        endDate.add(Calendar.DAY_OF_YEAR, +30); 
        intent.putExtra("stime",startDate);
        intent.putExtra("etime",endDate);
        mainActivity.setResult(RESULT_OK, intent);
        mainActivity.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so the activity finishes through backToPlay with a result instead of the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.backToPlay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initDatepicker()
    {
        
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        nowCal  = Calendar.getInstance();
        Calendar tmpCal = Calendar.getInstance();
        // This seven-day offset is overwritten from nowCal before startDate is ever returned.
        startDate.add(Calendar.DAY_OF_YEAR, -7);
        
        // tmpCal and nowCal are shifted together so the pickers start on the same moment nowCal
        // holds; at 14:05 both show 13:55.
        tmpCal.add(Calendar.MINUTE, -10);
        nowCal.add(Calendar.MINUTE, -10);
        
        // DatePicker months are 0-based like Calendar.MONTH, so values pass straight through.
        datePicker.init(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH), tmpCal.get(Calendar.DAY_OF_MONTH), 
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        nowCal.set(Calendar.YEAR, year);
                        nowCal.set(Calendar.MONTH, monthOfYear);
                        nowCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The date listener reads hour and minute from the time picker so a date
                        // change keeps the chosen time; seconds are zeroed.
                        nowCal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        nowCal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        nowCal.set(Calendar.SECOND, 0);
                        updateStartTime();
                    }
                });
        
        this.timePicker.setIs24HourView(true);
        // Initial hour and minute are set before the listener is attached, so they do not rewrite
        // nowCal.
        this.timePicker.setCurrentHour(tmpCal.get(Calendar.HOUR_OF_DAY));
        this.timePicker.setCurrentMinute(tmpCal.get(Calendar.MINUTE));
        
        this.timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // The time listener reads the date back from the date picker for the same reason.
                nowCal.set(Calendar.YEAR, datePicker.getYear());
                nowCal.set(Calendar.MONTH, datePicker.getMonth());
                nowCal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                nowCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                nowCal.set(Calendar.MINUTE, minute);
                nowCal.set(Calendar.SECOND, 0);
                updateStartTime();
            }
        });
    }


    public void updateStartTime()
    {
        if (textView != null) {
            textView.setText(sdfFull.format(nowCal.getTime()));
        }
        // Checked against the clock at each change only; a pick one minute ahead disables play
        // until a picker moves again.
        if(nowCal.getTimeInMillis() > System.currentTimeMillis())
        {
            play_button_tv.setEnabled(false);
            play_button_tv.setBackgroundResource(R.drawable.button_background_active);
        }
        else
        {
            play_button_tv.setEnabled(true);
            play_button_tv.setBackgroundResource(R.drawable.button_background_normal);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The popup is dismissed on pause so it is not left showing over a window that is going
        // away.
        if (noticeWindow!=null&&noticeWindow.isShowing()) {
            noticeWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
