/*
 * Shows a cloud service notice for the current device that includes the trialExpire value from
 * NVPayManager's service info, and lets the user continue to the video list, go to purchase, or
 * stop future notices. The opt-out is a per-device int in default SharedPreferences keyed by
 * "CardInfoActivity" plus the device ID; noNeedShow reads it and setNoNeedShow writes it. The
 * static instance lets closeActivity finish this screen from elsewhere, and the staus extra given
 * to start is written back when the checkbox is cleared.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.VideoListActivity;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVPayManager;

public class CardInfoActivity extends NVBaseActivity {
	CheckBox no_show_cb;
	/**
	 * Set in onCreate; closeActivity checks it for null and for isFinishing before calling finish.
	 */
	static CardInfoActivity instance;
	NVDeviceNode node;
	String lastDay = "0";
	/**
	 * Status from the launch intent, SHOW_TIPS when absent; stored again when the opt-out box is
	 * unchecked.
	 */
	int staus = SHOW_TIPS;
	TextView info_tv;
	public static final int NO_TIPS = -1;
	public static final int SHOW_TIPS = 1;
	public static final int SHOW_LAST_DAY_TIPS = 2;

	public static void closeActivity() {
		if (null != instance && !instance.isFinishing()) {
			instance.finish();
		}
	}

	public static int noNeedShow(Context context, long deviceId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when nothing is stored, a value matching none of the three constants; device
		// ID 42 reads the key "CardInfoActivity42".
		return sp.getInt("CardInfoActivity" + deviceId, 0);
	}

	public static void setNoNeedShow(Context context, long deviceId, int staus) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes to storage synchronously before returning.
		sp.edit().putInt("CardInfoActivity" + deviceId, staus).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_info);
		staus = getIntent().getIntExtra("staus", SHOW_TIPS);
		instance = this;
		findView();
		setDate();
	}

	private void setDate() {
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		NVServiceInfo info = NVPayManager.getInstanc().getServiceInfo();
		// trialExpire is inserted into pay_cloud_info as a plain number, so a value of 7 appears
		// as "7".
		long mLastDay = info.trialExpire;

		lastDay = "" + mLastDay;
		String data = getResources().getString(R.string.pay_cloud_info);
		info_tv.setText("" + String.format(data, lastDay));

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navbar_back_button_tv:
				// Back also closes the video list before closing this screen.
				VideoListActivity.closeActivity();
				finish();

				break;
			case R.id.no_show_cb:
				// Checked stores NO_TIPS; unchecking restores the status this screen was launched
				// with.
				if (no_show_cb.isChecked()) {
					// node is set by setDate during onCreate.
					setNoNeedShow(CardInfoActivity.this, node.deviceID, NO_TIPS);
				} else {

					setNoNeedShow(CardInfoActivity.this, node.deviceID, staus);
				}
				break;
			case R.id.contuin_btn:
				VideoListActivity.start(CardInfoActivity.this);
				finish();

				break;
			case R.id.buy_btn:
				PaySelectionActivity.start(CardInfoActivity.this);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void findView() {
		no_show_cb = (CheckBox) findViewById(R.id.no_show_cb);
		no_show_cb.setOnClickListener(clickListener);
		findViewById(R.id.buy_btn).setOnClickListener(clickListener);
		findViewById(R.id.contuin_btn).setOnClickListener(clickListener);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
		info_tv = (TextView) findViewById(R.id.info_tv);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public static void start(Activity activity, final int staus) {
		Intent it = new Intent(activity, CardInfoActivity.class);
		it.putExtra("staus", staus);
		activity.startActivity(it);
	}
}
