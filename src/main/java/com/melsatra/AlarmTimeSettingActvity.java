/*
 * Lets the user choose when alarms apply on the current device: all day, daytime only, or a custom
 * period picked in a time dialog. It edits the function-setting object that CamraSettingFragment
 * holds in a static field, and creates a default if none exists. onCreate needs a current device
 * node, then wires the views, shows the stored mode and period, and builds the request manager.
 * Choices are copied into the shared setting only in requst, which uploads the whole setting. An
 * upload success shows a toast and closes the screen; an error with an exception shows a warning
 * and closes it.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE;
import com.melsatra.fragment.CamraSettingFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceSettingManager;
import com.melsatra.manager.NVDeviceSettingManager.onRequestListener;
import com.melsatra.misc.WarningDialog;
import com.melsatra.view.TimeSelectDialog;
import com.melsatra.view.TimeSelectDialog.onCheckTimeLister;

public class AlarmTimeSettingActvity extends NVBaseActivity{
	
	TextView time_str_tv_1,time_str_tv_2;
	NVDeviceSettingManager manager;
	CheckBox all_day_cb,day_cb,my_setting_cb;
	/**
	 * Working selection; written back to the shared setting only by requst.
	 */
	ALARM_TIME_MODE mode ; 
	String period ;
	NVDeviceNode node;
	TimeSelectDialog timeSelectDialog;
	ProgressDialog pd;
	NVDeviceFunctionSetting setting;
	/**
	 * Set once a custom period is picked, so saveSetting uploads even when the mode matches the
	 * stored one.
	 */
	private boolean isChanage = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_time_seting);
		
		// The static setting is shared with other screens, so a default created here is the object
		// they see afterwards.
		if(CamraSettingFragment.currFunctionSetting == null)
			CamraSettingFragment.currFunctionSetting = NVDeviceFunctionSetting.getDefault();
		setting = CamraSettingFragment.currFunctionSetting;
		pd = new ProgressDialog(this);
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		// Without a device there is no ID for the manager, so the screen closes before any view is
		// wired.
		if(node == null) {
			finish();
			return;
		}
		// findView must run before init, because init checks boxes and writes the time label
		// through fields that findView assigns.
		findView();
		init();
		initRequsetManager();
	}
	
	private void initRequsetManager(){
		// The manager is bound to this device's ID, and every callback below dismisses the
		// progress dialog that onUIRequestStart shows.
		manager = new NVDeviceSettingManager(AlarmTimeSettingActvity.this, node.deviceID,new onRequestListener() {
			
			@Override
			public void onUIRequestStart() {
				if (!pd.isShowing()) {
					pd.show();
				}
			}
			
			@Override
			public void onUIRequestError(NVAPIException e, int mode) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// A null exception only hides the dialog and leaves the screen open.
				if(e != null){
					new WarningDialog(AlarmTimeSettingActvity.this, e).show();
					finish();
				}
			}
			
			@Override
			public void onUISetPushSettingScuess() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
			
			@Override
			public void onUISetDeviceSettingScuess() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(AlarmTimeSettingActvity.this, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onUIGetPushSettingScuess(NVRestAPIGetDevicePNSSettingResponse res) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				
			}
			
			@Override
			public void onUIGetDeviceSettingScuess(	NVRestAPIGetDeviceFunctionSettingResponse res) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
			
			@Override
			public void onUIGetDeviceLiveScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				
			}
			
			@Override
			public void onUIChangeNameScuess(String newCameraName) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				
			}
		});
	}
	/**
	 * Keeps the three options exclusive: the chosen box is checked and visible, the other two are
	 * unchecked and hidden, and mode follows. Any box other than all_day_cb or day_cb selects the
	 * custom mode.
	 */
	private void setIsCheck(CheckBox cb){
		if(cb.getId() == all_day_cb.getId()){
			mode = ALARM_TIME_MODE.ALL_DAY;
			all_day_cb.setVisibility(View.VISIBLE);
			day_cb.setVisibility(View.INVISIBLE);
			my_setting_cb.setVisibility(View.INVISIBLE);
			all_day_cb.setChecked(true);
			day_cb.setChecked(false);
			my_setting_cb.setChecked(false);
		}else if(cb.getId() == day_cb.getId()){
			mode = ALARM_TIME_MODE.DAY_TIME;
			all_day_cb.setChecked(false);
			all_day_cb.setVisibility(View.INVISIBLE);
			day_cb.setChecked(true);
			day_cb.setVisibility(View.VISIBLE);
			my_setting_cb.setChecked(false);
			my_setting_cb.setVisibility(View.INVISIBLE);
		}else{
			mode = ALARM_TIME_MODE.CUSTMISE;
			my_setting_cb.setChecked(true);
			my_setting_cb.setVisibility(View.VISIBLE);
			all_day_cb.setChecked(false);
			all_day_cb.setVisibility(View.INVISIBLE);
			day_cb.setChecked(false);
			day_cb.setVisibility(View.INVISIBLE);
		}
		
	}
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v instanceof CheckBox){
				CheckBox cb = (CheckBox)v;
				boolean isCheck = cb.isChecked();
			}
			
			// Back leaves through saveSetting, which uploads only when something changed; next
			// always uploads.
			switch(v.getId()){
			case R.id.navbar_back_button_tv:
				saveSetting();
				break;
			case R.id.navbar_next_button_tv:requst();break;
			// The row and its checkbox share one handler; setIsCheck runs only when the box reads
			// unchecked at this point.
			case R.id.all_day_rl:
			case R.id.all_day_cb:
				if (!all_day_cb.isChecked()) {
					setIsCheck(all_day_cb);
				}
				break;
			case R.id.day_rl:
			case R.id.day_cb:
				if (!day_cb.isChecked()) {
					setIsCheck(day_cb);
				}
				break;
			case R.id.my_setting_rl:
			case R.id.my_setting_cb:
				// The dialog opens on every tap, even when custom is already selected, so the
				// period can be picked again.
				timeSelectDialog.show();
				if (!my_setting_cb.isChecked()) {
					setIsCheck(my_setting_cb);
				}
				
				
				break;
			}
		}
	};
	private void findView(){
		time_str_tv_1 = (TextView)findViewById(R.id.time_str_tv_1);
		time_str_tv_2 = (TextView)findViewById(R.id.time_str_tv_2);
		findViewById(R.id.navbar_next_button_tv).setOnClickListener(clickListener);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
		findViewById(R.id.all_day_rl).setOnClickListener(clickListener);
		all_day_cb = (CheckBox)findViewById(R.id.all_day_cb);
		my_setting_cb = (CheckBox)findViewById(R.id.my_setting_cb);
		all_day_cb.setOnClickListener(clickListener);
		findViewById(R.id.day_rl).setOnClickListener(clickListener);
		day_cb = (CheckBox)findViewById(R.id.day_cb);
		day_cb.setOnClickListener(clickListener);
		my_setting_cb.setOnClickListener(clickListener);
		findViewById(R.id.my_setting_rl).setOnClickListener(clickListener);
		
		timeSelectDialog = new TimeSelectDialog(this);
		timeSelectDialog.setOnCheckTimeLister(new onCheckTimeLister() {
			
			@Override
			public void onCheckTimePeriod(String p) {
				// The period stays in the field until requst copies it into the shared setting.
				period = p;
				setText1(period);
				isChanage = true;
			}
			
			@Override
			public void onCheckTimeChanage(String start, String end) {
			}
		});
	}
	
	/**
	 * The parameter shadows the period field, so replacing an empty value here changes only the
	 * label. For example, "" is shown as "00:00-24:00" inside the setting_3 format string.
	 */
	private void setText1(String period){
		
		if(period.isEmpty()) 
			period = "00:00-24:00";
		String data = getResources().getString(R.string.setting_3);
		data = String.format(data, period);			
		time_str_tv_1.setText(data);
	}
	

	private void init(){
		
		// A missing alarm setting is created as ALL_DAY, so the mode checks below always have a
		// value to match.
		if(setting.alarmTimeSetting == null){
			setting.alarmTimeSetting = new NVDeviceFunctionSettingAlarmTime();
			setting.alarmTimeSetting.mode = ALARM_TIME_MODE.ALL_DAY;
		}
		if(CamraSettingFragment.currFunctionSetting != null){
			// Modes are matched by enum name to pick the checkbox; setIsCheck also sets mode.
			if(setting.alarmTimeSetting.mode.name().equals(ALARM_TIME_MODE.ALL_DAY.name())){
				setIsCheck(all_day_cb);
			}else if(setting.alarmTimeSetting.mode.name().equals(ALARM_TIME_MODE.DAY_TIME.name())){
				setIsCheck(day_cb);
			}else if(setting.alarmTimeSetting.mode.name().equals(ALARM_TIME_MODE.CUSTMISE.name())){			
				setIsCheck(my_setting_cb);
			}
		}
		
		
		period = setting.alarmTimeSetting.period;
		mode = setting.alarmTimeSetting.mode;
		// A missing period is treated as the full day.
		if(period == null) period = "00:00-24:00";
		String str[] = period.split("-");
		if(str.length > 0){
			setText1(period);
		}
	}
	
	/**
	 * Writes the working mode and period into the shared setting, and fills an unset time-album
	 * mode with THIRTY_MINS before the whole setting is sent. The screen closes in the success or
	 * error callback, not here.
	 */
	private void requst(){
		setting.alarmTimeSetting.mode = mode;
		setting.alarmTimeSetting.period = period;
		if(setting.timeAlbumSetting.mode == null){
			setting.timeAlbumSetting.mode = TIME_ALBUM_MODE.THIRTY_MINS;
		}
		manager.setDeviceSettingRequset(setting);
	}
	@Override
	public void onBackPressed() {
		saveSetting();
	}
	public void saveSetting(){
		// Compares against the stored mode, which only requst updates. For example, stored ALL_DAY
		// with DAY_TIME selected gives different ordinals, so the setting is uploaded; same mode
		// and no period picked just closes.
		if (mode.ordinal() == setting.alarmTimeSetting.mode.ordinal() && !isChanage) {
			finish();
		} else {
			requst();
		}
	}
	
	public static void start(Activity activity) {
		Intent it = new Intent(activity, AlarmTimeSettingActvity.class);
		activity.startActivity(it);
	}
}
