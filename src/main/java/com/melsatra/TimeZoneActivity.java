/*
 * Shows and changes a device's time zone and its automatic sync with the phone clock. findView
 * sets the switch from the current device node's autoSyncTime and shows the hour part of its
 * timeZone string. Turning the switch sends the phone's whole-hour UTC offset and a time sync
 * through the app's background video object and updates the app setting and node flag. Choosing a
 * zone in TimeZoneDialog turns sync off, sends the chosen zone and stores it as "<zone>:00". Both
 * paths report through the shared callBack, which runs its UI work on the UI thread: a toast on
 * success, a WarningDialog on error.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.camera.control.NVCameraShortMessageCallbackInterf;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.TimeZoneDialog;
import com.melsatra.misc.WarningDialog;
import com.melsatra.widget.SwitchButton;

import java.util.TimeZone;

public class TimeZoneActivity extends  NVBaseActivity implements View.OnClickListener{
	
	private Activity mainActivity;
	ProgressDialog progressDialog;
	TimeZoneDialog timeDialog;
	TextView navbar_label_tv;
	TextView time_zone_tv02;
	boolean isCheck;
	SwitchButton zone_cb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_zone);
		mainActivity = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		this.findView();
	}

	private void findView() {
		navbar_label_tv = (TextView)findViewById(R.id.navbar_label_tv);
		time_zone_tv02 = (TextView) findViewById(R.id.time_zone_tv02);
		timeDialog = new TimeZoneDialog(this);
		navbar_label_tv.setText(getString(R.string.time_zone));
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.setting_timezone_rl).setOnClickListener(this);
		zone_cb = (SwitchButton) findViewById(R.id.zone_cb);
		if(NVAppManager.getInstance().getCurrentDeviceNode().autoSyncTime){
			zone_cb.setChecked(true);
		}else{
			zone_cb.setChecked(false);
		}
		zone_cb.setOnCheckedChangeListener(checkChaneglitenster);
		int  currentTimeZone = 0;
		if (NVAppManager.getInstance().getCurrentDeviceNode() != null && NVAppManager.getInstance().getCurrentDeviceNode().timeZone != null) {
	        // Only the leading hours are parsed, e.g. "8:00" gives 8 and "-5:00" gives -5. With no
	        // node or zone, 0 is shown.
	        currentTimeZone = Integer.parseInt(NVAppManager.getInstance().getCurrentDeviceNode().timeZone.split(":")[0]);
		}
		time_zone_tv02.setText(timeDialog.getTimeZoneStr(currentTimeZone));		
	}
	
	CompoundButton.OnCheckedChangeListener checkChaneglitenster = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.zone_cb:
				TimeZoneActivity.this.isCheck = isChecked;
				TimeZone t = TimeZone.getDefault();
				// The raw offset leaves out daylight saving, and integer division drops minutes,
				// e.g. 19800000 ms (+5:30) gives 5.
				int h = t.getRawOffset()/3600000;    
				// Both requests share callBack, so one toggle can produce two success toasts.
				NetViewApp.nvApp.getBackgroundVideo().changeTimeZone(h, callBack);
				NetViewApp.nvApp.setSyncPhoneTime(isChecked);
				NVAppManager.getInstance().getCurrentDeviceNode().autoSyncTime = isChecked;
				NetViewApp.nvApp.getBackgroundVideo().syncTime(isChecked,  System.currentTimeMillis(), callBack);
				if(timeDialog!= null){
					time_zone_tv02.setText(timeDialog.getTimeZoneStr(h));
				}
				break;
			}
		}
	};
	
	private void setChecBox(boolean isCheck){
		// The listener is removed so unchecking the switch in code does not fire the toggle
		// handler and send its offset and sync requests.
		zone_cb.setOnCheckedChangeListener(null);
		zone_cb.setChecked(isCheck);
		zone_cb.setOnCheckedChangeListener(checkChaneglitenster);
	};

	public void setTimeZone() {
		timeDialog.show(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Sync is turned off in the app and on the node before the chosen zone is
					// sent, so the device no longer follows the phone clock.
					TimeZoneActivity.this.setChecBox(false);
					TimeZoneActivity.this.timeDialog.getTimeZone();
					NetViewApp.nvApp.setSyncPhoneTime(false);
					NVAppManager.getInstance().getCurrentDeviceNode().autoSyncTime = false;
					// Without a background video object nothing is sent and the dialog stays open,
					// even though the sync flags above were already cleared.
					if (NetViewApp.nvApp.getBackgroundVideo() != null) {
						NetViewApp.nvApp.getBackgroundVideo().syncTime(false,System.currentTimeMillis(),callBack);
						NetViewApp.nvApp.getBackgroundVideo().changeTimeZone(timeDialog.getTimeZone().timeZone,callBack);
						time_zone_tv02.setText(timeDialog.getTimeZone().showString);
						// The zone is stored in the same "hours:minutes" form that findView
						// parses.
						NVAppManager.getInstance().getCurrentDeviceNode().timeZone = timeDialog.getTimeZone().timeZone + ":00";
						dialog.dismiss();
					}
					break;
				// The negative button is ignored here, so this handler does not dismiss the
				// dialog.
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				}
			}
		});
	}

	NVCameraShortMessageCallbackInterf	callBack  = new  NVCameraShortMessageCallbackInterf() {
		
		@Override
		public void sendStarting() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				}
			});
			
		}
		
		@Override
		public void sendScuess(NVCameraPluginInfo nvCameraPluginInfo) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), R.string.set_timezone_success, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void onError(final NVAPIException e) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A null exception produces no dialog.
					if(e != null){
						new WarningDialog(TimeZoneActivity.this, e).show();
					}
				}
			});
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_back_button_tv:
			finish();
			break;
		case R.id.setting_timezone_rl:
			// Tapping the time zone row opens the zone picker dialog.
			this.setTimeZone();;
			break;	
		}
	}
}
