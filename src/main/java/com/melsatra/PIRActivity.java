/*
 * Screen for a PIR device: the navigation bar goes back, and a settings entry leads to the
 * smart-device settings page. It runs against the device node the app manager currently holds. It
 * closes at once when no device is selected.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;

public class PIRActivity extends NVBaseActivity {

	/**
	 * Kept so the anonymous click listeners can refer to the activity as a context.
	 */
	private Activity mainActivity = null;
	private NVDeviceNode node;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		// Finishing before setContentView means no layout is inflated for a missing device.
		if (null == node) {
			finish();
			return;
		}
		setContentView(R.layout.pir_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.navbar_back_button_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.add_device_pir);
		// Settings open only when the static flag on MySmartDeviceSettingActivity says the screen
		// was reached from the user's own camera list. Otherwise an error dialog says the device
		// is not owned.
		findViewById(R.id.pir_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MySmartDeviceSettingActivity.invokeFromMycameraList) {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.device_is_not_own, mainActivity);
					return;
				}
				startActivity(new Intent(mainActivity, MySmartDeviceSettingActivity.class));
			}
		});
	}
}
