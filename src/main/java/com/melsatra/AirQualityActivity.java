/*
 * Displays formaldehyde and TVOC readings for the device node currently held by NVAppManager, as
 * unit text and as rotating gauge pointers. onCreate closes the screen at once when no node is
 * set; otherwise it inflates the layout, and initView wires the back and settings buttons and
 * stamps the refresh label with the current time. initAnimView turns foValue and tvocValue into
 * pointer angles through getAnimation and into display strings.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AirQualityActivity extends NVBaseActivity {

	private static final String TAG = "AirQualityActivity";
	
	private Activity mainActivity = null;
	private ImageView foPointer, tvocPointer;
	private TextView formaldehyde, tvoc, refreshText;
	private ImageView onlineStatus;
	private View setting,refresh;
	private String deviceID;
	private NVDeviceNode node;
	private int degree = 0;
	private int tvocValue = 0;
	private float foValue = 0;
	
	private long lastRefreshTime;
	/**
	 * The pattern gives month, day and four-digit year, then 24-hour time with seconds.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd-yyyy HH:mm:ss");  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		// Without a selected node there is no device to show, so the activity finishes before any
		// layout is set and initView never runs.
		if (null == node) {
			finish();
			return;
		}
		// Appending to "" turns the numeric ID into its decimal string.
		deviceID = node.deviceID+"";
		setContentView(R.layout.airquality_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.navbar_back_button_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		onlineStatus = (ImageView) findViewById(R.id.navbar_online_status_iv);
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.add_device_tvoc);
		formaldehyde = (TextView) findViewById(R.id.airquality_fo_percentage_tv);
		tvoc = (TextView) findViewById(R.id.airquality_tvoc_percentage_tv);
		foPointer = (ImageView) findViewById(R.id.airquality_fo_pointer);
		tvocPointer = (ImageView) findViewById(R.id.airquality_tvoc_pointer);
		setting = findViewById(R.id.airquality_setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings opens only when the static flag on MySmartDeviceSettingActivity is set;
				// otherwise an error dialog is requested with the device_is_not_own message and no
				// new screen starts.
				if (!MySmartDeviceSettingActivity.invokeFromMycameraList) {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.device_is_not_own, mainActivity);
					return;
				}
				startActivity(new Intent(mainActivity, MySmartDeviceSettingActivity.class));
			}
		});
		refresh = findViewById(R.id.airquality_refresh);
		refreshText = (TextView) findViewById(R.id.airquality_refresh_time_tv);
		refreshText.setText(formatter.format(new Date()));
	}
	
	private void initAnimView(){
		foPointer.startAnimation(getAnimation(foValue));
		// foValue/50 is rounded to two decimals as text, then parsed back to a float, so trailing
		// zeros drop: 75 gives "1.50", parsed to 1.5, shown as 1.5ppm.
		formaldehyde.setText(Float.parseFloat(String.format("%.2f", foValue/50))+"ppm");
		
		// TVOC is scaled down by 20 for the gauge and by 1000 for the text, so a value of 1000
		// turns the pointer 150 degrees and reads 1.00mg/m3.
		tvocPointer.startAnimation(getAnimation(tvocValue/20f));
		tvoc.setText(String.format("%.2f", ((float) tvocValue)/1000)+"mg/m3");
	}
	
	// Rotates the gauge pointer from its -150 degree rest position by three degrees per unit
	private Animation getAnimation(float degree){
		// The pivot is the image centre; a value of 50 ends at 0 degrees and 100 at 150, so values
		// 0 to 100 sweep a 300-degree dial.
		RotateAnimation rAni = new RotateAnimation(-150, 3f*degree-150, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAni.setDuration(500);
		// Fill-after holds the pointer at its end angle once the 500 ms run ends, rather than
		// letting it snap back to -150.
		rAni.setFillAfter(true);
		return rAni;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These views stay null when onCreate finished before initView, so each is checked before
		// its animation is cleared.
		if (tvocPointer != null) {
			tvocPointer.clearAnimation();
		}
		if (formaldehyde != null) {
			formaldehyde.clearAnimation();
		}
		
		
	}
}
