/*
 * Shows one smart switch device: a main power button, a countdown (row 1) and two weekly timers
 * (rows 2 and 3), each row paired with a SwitchButton. The countdown is saved per device through
 * DelayTimeDao, restored in onCreate and driven by countDownHandler, which posts one delayed
 * message for when the time is up. Timers are edited in SettingSwitchTimerActivity, launched with
 * request code 21. The isRtimer0Item flag is set before launch and tells onActivityResult which
 * slot, obj1 or obj2, the returned SwitchTimerObj fills. Times are kept in 10-second units, so
 * conversions go through the HOUR_TIME, MINUTE_TIME and DAY_TIME constants.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.db.DelayTimeDao;
import com.melsatra.db.DelayUnit;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.SwitchTimerObj;
import com.melsatra.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SmartSwitchActivity extends NVBaseActivity {
    private static final String TAG             = SmartSwitchActivity.class.getSimpleName();
    /**
     * Timer trigger offsets count from Monday 00:00 in these units. The latest possible one,
     * Sunday 23:59, is 23*360 + 59*6 + 6*8640 = 60474, just under the 60480 of a week.
     */
    private static final int WEEK_TIME = 8640 * 7;//一周的10秒单位数
    private static final int DAY_TIME = 8640;//一天的10秒单位数
    private static final int HOUR_TIME = 360;//一小时的10秒单位数
    private static final int MINUTE_TIME = 6;//一分钟的10秒单位数
    private static final int MINIMUM_UNIT_IN_SECOND = 10;//最小的开关单位是10秒 包括 倒计时和定时开关

    private static  final int MSG_DELAY_GET_SWITCH = 20;
    private static final int MSG_COUNT_DOWN = 10;
    private Activity                    mainActivity = null;
    private NVDeviceNode                  node;
    private String                      deviceID;

    private ImageView                   onlineStatus;
    private View                        setting;
    private View                        refresh;
    private ImageView switchButton;

    private TextView                    delayHour;//小时
    private TextView                    delayMin;//分
    private ImageView delayImage;
    private TextView                    delayPower;//电源状态
    private TextView                    time1;//时间,格式  00:00
    private TextView                    weekDay1;//星期
    private ImageView timer1Image;
    private TextView                    timer1Power;//电源状态
    private TextView                    time2;//时间
    private TextView                    weekDay2;//星期
    private ImageView timer2Image;
    private TextView                    timer2Power;//电源状态
    private View item1;
    private View item2;
    private View item3;
    private SwitchButton sb1;
    private SwitchButton sb2;
    private SwitchButton sb3;

    private boolean isSwitchOn = false;//开关是否打开
    /**
     * Holds the power state chosen for the countdown. The dialog's radio group writes it, and it
     * is copied into the saved DelayUnit.
     */
    private boolean isSTimerPowerOn = false;//定时开启电源是否打开
    /**
     * Holds the power state of the last timer returned from the editor, taken from
     * SwitchTimerObj.isOn.
     */
    private boolean isRTimerPowerOn = false;
    /**
     * Holds weekly trigger offsets in 10-second units, one per checked day, and is rebuilt from
     * empty on every setRtimerView call.
     */
    private List<Integer> triggerParams = new ArrayList<Integer>();
    /**
     * True while the first timer row (obj1, sb2) is being edited and false for the second (obj2,
     * sb3). It must be set before the editor starts, because both rows share request code 21 and
     * the result alone cannot tell them apart.
     */
    private boolean isRtimer0Item;
    private boolean hasExecuted;

    /**
     * Holds the countdown length from the dialog in 10-second units; a value of zero or less means
     * no countdown is saved.
     */
    private int countDownTime = 0;
    private Long lastClickTime = 0L;
    private Long lastGetTime = 0L;
    private int minuteRemain = 0;

    /**
     * Holds the first timer's settings; it is passed to the editor and replaced by the object the
     * editor returns.
     */
    private SwitchTimerObj obj1 = new SwitchTimerObj();//定时切换
    private SwitchTimerObj obj2 = new SwitchTimerObj();

    private long offsetTime = 0L;

    private Handler delayGetHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_DELAY_GET_SWITCH){
            }
        }
    };

    /**
     * Runs when the countdown expires. It clears the countdown row, flips the main switch state
     * and image, and deletes the saved delay so the next onCreate does not restore it.
     */
    private Handler countDownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_COUNT_DOWN){
                setSB1Cheaked(false);
                delayHour.setText("00");
                delayMin.setText("00");
                isSwitchOn = !isSwitchOn;
                toggleSwitchButtonImage();
                DelayTimeDao delayTimeDao=new DelayTimeDao(mainActivity, deviceID);
                delayTimeDao.deleteIDHistory();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.smartswitch_layout);
        // The device to show comes from the app-wide manager; without one the screen closes before
        // any view or DAO is touched.
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        if (node == null) {
            finish();
            return;
        }
        // Concatenating with "" gives the String key used for every DelayTimeDao call.
        deviceID = node.deviceID + "";
        initViews();
        // Restores a countdown saved earlier. setDelayView recomputes the time left from the saved
        // start time, so a countdown that expired while the screen was closed fires at once.
        DelayUnit unit = new DelayTimeDao(mainActivity, deviceID).retrieveUnit();
        if(unit != null){
            setDelayView(unit);
        }
    }

    /**
     * Binds all views and wires the click logic. It must run after setContentView, because every
     * lookup uses the inflated layout.
     */
    private void initViews() {
        findViewById(R.id.navbar_back_button_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onlineStatus = (ImageView) findViewById(R.id.navbar_online_status_iv);
        ((TextView)findViewById(R.id.navbar_label_tv)).setText(R.string.add_device_switch);

        setting = findViewById(R.id.airquality_setting);
        refresh = findViewById(R.id.airquality_refresh);

        switchButton = (ImageView) findViewById(R.id.switch_button_iv);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only local state changes here: the flag, the click time and the button image.
                // Any pending MSG_DELAY_GET_SWITCH message is dropped.
                isSwitchOn = !isSwitchOn;
                lastClickTime = new Date().getTime();
                delayGetHandler.removeMessages(MSG_DELAY_GET_SWITCH);
                toggleSwitchButtonImage();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only when the static flag on MySmartDeviceSettingActivity is set;
                // otherwise an error dialog reports that the device is not owned.
                if(MySmartDeviceSettingActivity.invokeFromMycameraList){
                    startActivity(new Intent(mainActivity, MySmartDeviceSettingActivity.class));
                }else {
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.device_is_not_own, mainActivity);
                    return;
                }
            }
        });

        item1 = findViewById(R.id.switch_item1);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog that asks for the countdown's hours, minutes and target power
                // state.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mainActivity);
                View textEntryView = LayoutInflater.from(mainActivity).inflate(R.layout.modify_stimer_content, null);
                RadioGroup rg = (RadioGroup)textEntryView.findViewById(R.id.stimer_powerstate_rg);
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Updates the power choice as the user picks. The OK handler reads the
                        // checked button again, so the saved value matches the selection at the
                        // moment of confirming.
                        String msg = " ";
                        if(checkedId == R.id.poweroff_rb){
                            msg = "poweroff checked";
                            isSTimerPowerOn = false;
                        }else if(checkedId == R.id.poweron_rb){
                            msg = "poweron checked";
                            isSTimerPowerOn = true;
                        }
                        Log.e(TAG, "result: " +  msg);
                    }
                });
                final EditText hourText = (EditText)textEntryView.findViewById(R.id.stimer_hour_et);
                final EditText minText = (EditText)textEntryView.findViewById(R.id.stimer_min_et);
                builder1.setView(textEntryView)
                        .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String hour = hourText.getText().toString().trim();
                                int h = 0;
                                // An empty or non-numeric field throws NumberFormatException and
                                // leaves the value at 0.
                                try {
                                    h = Integer.parseInt(hour);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                String minute = minText.getText().toString().trim();
                                int m = 0;
                                try {
                                    m = Integer.parseInt(minute);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "hour: " + hour + " minute: " + minute);
                                // Converts the input to 10-second units: 1 h 30 min gives 1*360 +
                                // 30*6 = 540 units, which is 5400 s.
                                countDownTime = h * HOUR_TIME + m * MINUTE_TIME;
                                int checkId = rg.getCheckedRadioButtonId();
                                String msg = "";
                                if(checkId == R.id.poweroff_rb){
                                    msg = "poweroff checked";
                                    isSTimerPowerOn = false;
                                }else if(checkId == R.id.poweron_rb){
                                    msg = "poweron checked";
                                    isSTimerPowerOn = true;
                                }
                                Log.e(TAG, "result: " +  msg);
                                // A total of zero or less stores nothing and unchecks the row
                                // switch. For example, h=1 and m=-70 give 360 - 420 = -60.
                                if(countDownTime > 0){
                                    DelayUnit unit = new DelayUnit();
                                    unit.deviceID = deviceID;
                                    // Storing the start time in epoch milliseconds along with
                                    // delayMinute (90 for 1 h 30 min) lets setDelayView work out
                                    // the time left later, even after the screen is reopened.
                                    unit.initTime = new Date().getTime();
                                    unit.delayMinute = h * 60 + m;
                                    unit.isOn = isSTimerPowerOn;
                                    new DelayTimeDao(mainActivity, deviceID).createItem(unit);
                                    setDelayView(unit);
                                }else {
                                    setSB1Cheaked(false);
                                }
                            }
                        }).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves no countdown, so the row switch goes back to
                        // unchecked.
                        setSB1Cheaked(false);
                    }
                }).create().show();
            }
        });
        item2 = findViewById(R.id.switch_item2);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the first timer slot as the target for the result that arrives in
                // onActivityResult.
                isRtimer0Item = true;
                Intent it = new Intent(mainActivity, SettingSwitchTimerActivity.class);
                it.putExtra("switchdata", obj1);
                // offsetTime is passed to the editor together with the current settings of this
                // slot.
                it.putExtra("switchtimeoffset", offsetTime);
                startActivityForResult(it, 21);
                Log.i(TAG, "item2 click ");
            }
        });
        item3 = findViewById(R.id.switch_item3);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the second timer slot as the target for the editor's result.
                isRtimer0Item = false;
                Intent it = new Intent(mainActivity, SettingSwitchTimerActivity.class);
                it.putExtra("switchdata", obj2);
                it.putExtra("switchtimeoffset", offsetTime);
                startActivityForResult(it, 21);
                Log.i(TAG, "item3 click ");
            }
        });

        sb1 = (SwitchButton)findViewById(R.id.switch_item1_sb);
        delayHour = (TextView)findViewById(R.id.switch_delay_hour_tv);
        delayMin = (TextView)findViewById(R.id.switch_delay_min_tv);
        delayPower = (TextView)findViewById(R.id.switch_delay_power_tv);
        delayImage = (ImageView)findViewById(R.id.switch_delay_image);
        time1 = (TextView)findViewById(R.id.switch_timer1_time_tv);
        weekDay1 = (TextView)findViewById(R.id.switch_timer1_weekday_tv);
        timer1Image = (ImageView)findViewById(R.id.switch_timer1_image);
        sb2 = (SwitchButton)findViewById(R.id.switch_item2_sb);
        timer1Power = (TextView)findViewById(R.id.switch_timer1_power_tv);
        timer2Image = (ImageView)findViewById(R.id.switch_timer2_image);
        sb3 = (SwitchButton)findViewById(R.id.switch_item3_sb);
        time2 = (TextView)findViewById(R.id.switch_timer2_time_tv);
        weekDay2 = (TextView)findViewById(R.id.switch_timer2_weekday_tv);
        timer2Power = (TextView)findViewById(R.id.switch_timer2_power_tv);

        sb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "sb1 is clicked is checked " + sb1.isChecked());
                // sb1.isChecked() already shows the new state at this point. Turning it on opens
                // the countdown dialog; turning it off cancels the pending expiry message and
                // deletes the saved delay.
                if(sb1.isChecked()){
                    item1.performClick();
                }else {
                    if(countDownTime > 0){
                        countDownTime = 0;
                    }
                    countDownHandler.removeMessages(MSG_COUNT_DOWN);
                    new DelayTimeDao(mainActivity, deviceID).deleteIDHistory();
                }
                // This runs right after the dialog is shown, before the user answers it; the
                // dialog's buttons later uncheck sb1 if no countdown is saved.
                setSB1Cheaked(sb1.isChecked());
            }
        });
        sb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "sb2 is clicked is checked " + sb2.isChecked());
                // Turning it on opens the editor for the first timer; turning it off only points
                // isRtimer0Item at this slot.
                if(sb2.isChecked()){
                    item2.performClick();
                }else {
                    List<Integer> params = new ArrayList<Integer>();
                    for(int i = 0 ; i < 7 ; i++ ){
                        params.add(0);
                    }
                    isRtimer0Item = true;
                }
                setSB2Cheaked(sb2.isChecked());
            }
        });
        sb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "sb3 is clicked is checked " + sb3.isChecked());
                // Same as sb2, but for the second timer slot and item3.
                if(sb3.isChecked()){
                    item3.performClick();
                }else {
                    List<Integer> params = new ArrayList<Integer>();
                    for(int i = 0 ; i < 7 ; i++ ){
                        params.add(0);
                    }
                    isRtimer0Item = false;
                }
                setSB3Cheaked(sb3.isChecked());
            }
        });
    }

    /**
     * Picks the large on or off image from isSwitchOn, so callers must flip the flag first.
     */
    private void toggleSwitchButtonImage() {
        switchButton.setImageResource(isSwitchOn?R.drawable.switch_on_button_bg:R.drawable.switch_off_button_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only results for request code 21 with RESULT_OK are used; a cancelled editor leaves the
     * timer rows as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode: " + resultCode);
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            SwitchTimerObj obj = (SwitchTimerObj)data.getSerializableExtra("switchdata");
            // Days are keyed 1 to 7, matching the Monday-to-Sunday order used in setRtimerView.
            for(int j = 1 ; j <= 7 ; j++){
                Log.i(TAG, "onActivityResult: " + j + ": " + obj.checkDays.get(j) + " hour: " + obj.hourOfDay + " minute: " + obj.minute + " time: " + (obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME));
            }
            // isRtimer0Item, set when the row was clicked, decides which slot and which views the
            // result fills.
            setRtimerView(obj, isRtimer0Item);
        }
    }

    /**
     * Fills one timer slot from the editor's result. isSecond true means obj1 with sb2 and the
     * timer1 views; false means obj2 with sb3 and the timer2 views. Each checked day, from key 1
     * (Monday) to key 7 (Sunday), adds its label and a trigger offset of hour*360 + minute*6 +
     * (day-1)*8640. For Monday and Wednesday at 07:05 the offsets are 2550 and 19830, and the two
     * day names are joined by a comma.
     */
    private void setRtimerView(SwitchTimerObj obj, boolean isSecond) {
        boolean isUseful = false;
        StringBuffer sb = new StringBuffer("");
        triggerParams.clear();
        int count = 0;
        HashMap<Integer, Boolean> daysMap = obj.checkDays;
        // A day is skipped both when its key is missing and when its value is false.
        if(daysMap.containsKey(1)){
            if(daysMap.get(1)){
                sb.append(getString(R.string.smart_switch_timer_mon)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(2)){
            if(daysMap.get(2)){
                sb.append(getString(R.string.smart_switch_timer_tue)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(3)){
            if(daysMap.get(3)){
                sb.append(getString(R.string.smart_switch_timer_wed)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + 2 * DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(4)){
            if(daysMap.get(4)){
                sb.append(getString(R.string.smart_switch_timer_thu)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + 3 * DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(5)){
            if(daysMap.get(5)){
                sb.append(getString(R.string.smart_switch_timer_fri)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + 4 * DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(6)){
            if(daysMap.get(6)){
                sb.append(getString(R.string.smart_switch_timer_sat)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + 5 * DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        if(daysMap.containsKey(7)){
            if(daysMap.get(7)){
                sb.append(getString(R.string.smart_switch_timer_sun)).append(",");
                triggerParams.add(obj.hourOfDay * HOUR_TIME + obj.minute * MINUTE_TIME + 6 * DAY_TIME);
                isUseful = true;
                count ++;
            }
        }
        isRTimerPowerOn = obj.isOn;
        String result = "";
        // Removes the trailing comma left after the last day; with no day checked, the text stays
        // empty.
        if(sb.length() > 0){
            result = sb.deleteCharAt(sb.length() - 1).toString();
        }
        // When all seven days are checked, the single every-day label replaces the list.
        if(count == 7){
            result = getString(R.string.smart_switch_repeat_everyday);
        }
        if(isSecond){
            obj1 = obj;
            obj1.checkDays = obj.checkDays;
            // The row switch is checked only if at least one day was selected.
            setSB2Cheaked(isUseful);
            timer1Image.setImageResource(obj.isOn ? R.drawable.switch_on_small_button : R.drawable.switch_off_small_button);
            timer1Power.setText(obj.isOn ? R.string.smart_switch_power_on : R.string.smart_switch_power_off);
            // The day text is updated only for repeating timers, and the time text only when a day
            // was chosen; in other cases the previous text stays on screen.
            if(obj.isRepeat){
                if(sb.length() > 1){
                    weekDay1.setText(result);
                }else {
                    weekDay1.setText("");
                }
            }
            if(isUseful){
                time1.setText(String.format("%02d", obj.hourOfDay) + ":" + String.format("%02d", obj.minute));
            }
        }else {
            obj2 = obj;
            obj2.checkDays = obj.checkDays;
            setSB3Cheaked(isUseful);
            timer2Image.setImageResource(obj.isOn ? R.drawable.switch_on_small_button : R.drawable.switch_off_small_button);
            timer2Power.setText(obj.isOn ? R.string.smart_switch_power_on : R.string.smart_switch_power_off);
            if(obj.isRepeat){
                if(sb.length() > 1){
                    weekDay2.setText(result);
                }else {
                    weekDay2.setText("");
                }
            }
            if(isUseful){
                time2.setText(String.format("%02d", obj.hourOfDay) + ":" + String.format("%02d", obj.minute));
            }
        }
    }

    //倒计时: 显示剩余时间, 到时关闭
    private void setDelayView(DelayUnit unit) {
        // Shows a countdown and schedules its end. The time left is start + delayMinute minutes -
        // now, and any older expiry message is removed first so only one stays pending. If the
        // time left is zero or less, the message is posted with no delay and the row is left as it
        // is. Minutes are rounded up, so 61000 ms left shows 00:02 and exactly 90 minutes shows
        // 01:30.
        long remain = unit.initTime + unit.delayMinute * 60000L - new Date().getTime();
        countDownHandler.removeMessages(MSG_COUNT_DOWN);
        countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, Math.max(remain, 0));
        if(remain <= 0){
            return;
        }
        int minutes = (int)((remain + 59999) / 60000);
        setSB1Cheaked(true);
        delayHour.setText(String.format("%02d", minutes / 60));
        delayMin.setText(String.format("%02d", minutes % 60));
        delayImage.setImageResource(unit.isOn ? R.drawable.switch_on_small_button : R.drawable.switch_off_small_button);
        delayPower.setText(unit.isOn ? R.string.smart_switch_power_on : R.string.smart_switch_power_off);
    }

    /**
     * Checked and enabled states are always set together for each row switch.
     */
    private void setSB1Cheaked(boolean isChecked){
        sb1.setChecked(isChecked);
        sb1.setEnabled(isChecked);
    }
    private void setSB2Cheaked(boolean isChecked){
        sb2.setChecked(isChecked);
        sb2.setEnabled(isChecked);
    }
    private void setSB3Cheaked(boolean isChecked){
        sb3.setChecked(isChecked);
        sb3.setEnabled(isChecked);
    }
}
