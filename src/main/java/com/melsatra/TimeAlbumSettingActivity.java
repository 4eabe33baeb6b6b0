/*
 * Lets the user pick one of three time-album intervals (ten, twenty or thirty minutes) and saves
 * it to the current device through NVDeviceSettingManager. The screen starts from the fragment's
 * shared function setting, marks the matching checkbox and keeps the choice in mode. Saving
 * happens on back press when the choice differs from the stored one. The manager's callbacks show
 * and hide the progress dialog, toast the outcome, and close the screen on success or on an error
 * that carries an exception.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE;
import com.melsatra.fragment.CamraSettingFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceSettingManager;
import com.melsatra.misc.WarningDialog;

public class TimeAlbumSettingActivity extends NVBaseActivity {

	NVDeviceSettingManager manager;
	/**
	 * Setting that will be uploaded. It starts as the fragment's shared object and is replaced if
	 * the manager reports a fetched setting.
	 */
	NVDeviceFunctionSetting setting;

	/**
	 * Selected interval. It stays null until init or a tap picks one, which lets back close the
	 * screen without saving.
	 */
	NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE mode;
	CheckBox one_cb, two_cb, th_cb;
	ProgressDialog pd;
	NVDeviceNode node;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_time_album_setting);
		setting = CamraSettingFragment.currFunctionSetting;
		// Views must be found before init, which checks the boxes.
		findView();
		// The dialog must exist before any manager callback can show or dismiss it.
		pd = new ProgressDialog(this);
		init();
		// The node is read before the manager is built, because its device ID is passed in.
		node = NVAppManager.getInstance().getCurrentDeviceNode();
		initRequsetManager();
	}

	private void initRequsetManager() {
		manager = new NVDeviceSettingManager(this, node.deviceID, new NVDeviceSettingManager.onRequestListener() {
			@Override
			public void onUIRequestError(NVAPIException e, int mode) {

				if (null != pd && pd.isShowing())
					pd.dismiss();

				// Only mode 2, the set-device request, gets a failure toast; other modes go
				// straight to the exception check.
				switch (mode) {
				// request that sets the device settings
				case 2:

					Toast.makeText(TimeAlbumSettingActivity.this, getResources().getString(R.string.fail_str), Toast.LENGTH_SHORT).show();

					break;
				}
				// An error that carries an exception shows a warning dialog and closes the screen.
				if (e != null) {
					WarningDialog w = new WarningDialog(TimeAlbumSettingActivity.this, e);
					w.show();
					TimeAlbumSettingActivity.this.finish();
				}
			}

			@Override
			public void onUIRequestStart() {
				// The dialog is shown when a request starts, and each success callback below
				// dismisses it.
				if (!pd.isShowing())
					pd.show();
			}

			@Override
			public void onUIChangeNameScuess(String newCameraName) {
				if (null != pd && pd.isShowing())
					pd.dismiss();
			}

			@Override
			public void onUIGetPushSettingScuess(NVRestAPIGetDevicePNSSettingResponse res) {
				if (null != pd && pd.isShowing())
					pd.dismiss();

			}

			@Override
			public void onUIGetDeviceSettingScuess(NVRestAPIGetDeviceFunctionSettingResponse res) {
				if (null != pd && pd.isShowing())
					pd.dismiss();
				// A fetched setting replaces the local one, so later saves start from the device's
				// values.
				setting = res.functionSetting;
			}

			@Override
			public void onUISetPushSettingScuess() {
				if (null != pd && pd.isShowing())
					pd.dismiss();

			}

			@Override
			public void onUISetDeviceSettingScuess() {
				if (null != pd && pd.isShowing())
					pd.dismiss();

				// Saved successfully: confirm with a toast and close.
				Toast.makeText(TimeAlbumSettingActivity.this, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
				TimeAlbumSettingActivity.this.finish();
			}

			@Override
			public void onUIGetDeviceLiveScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
				if (null != pd && pd.isShowing())
					pd.dismiss();
			}
		});

	}

	private void findView() {
		findViewById(R.id.navbar_next_button_tv).setOnClickListener(l);
		// The next button is hidden, so saving goes through back instead, though the button stays
		// wired to requst.
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(l);
		findViewById(R.id.one_rl).setOnClickListener(l);
		findViewById(R.id.two_rl).setOnClickListener(l);
		findViewById(R.id.th_rl).setOnClickListener(l);
		one_cb = (CheckBox) findViewById(R.id.one_cb);
		two_cb = (CheckBox) findViewById(R.id.two_cb);
		th_cb = (CheckBox) findViewById(R.id.th_cb);
		th_cb.setOnClickListener(l);
		two_cb.setOnClickListener(l);
		one_cb.setOnClickListener(l);
	}

	private void init() {

		if (CamraSettingFragment.currFunctionSetting != null) {
			// Compare by ordinal to mark the box for the stored interval; any other or absent mode
			// leaves mode null.
			if (CamraSettingFragment.currFunctionSetting.timeAlbumSetting.mode.ordinal() == TIME_ALBUM_MODE.TEN_MINS.ordinal()) {
				setIsCheck(one_cb);
			} else if (CamraSettingFragment.currFunctionSetting.timeAlbumSetting.mode.ordinal() == TIME_ALBUM_MODE.TWENTY_MINS.ordinal()) {
				setIsCheck(two_cb);
			} else if (CamraSettingFragment.currFunctionSetting.timeAlbumSetting.mode.ordinal() == TIME_ALBUM_MODE.THIRTY_MINS.ordinal()) {
				setIsCheck(th_cb);
			}
		}

	}

	/**
	 * Radio-style selection: only the given box is checked and visible, the other two are cleared
	 * and hidden, and mode follows the choice. Any box that is neither one_cb nor two_cb maps to
	 * THIRTY_MINS.
	 */
	private void setIsCheck(CheckBox cb) {
		if (cb.getId() == one_cb.getId()) {
			mode = TIME_ALBUM_MODE.TEN_MINS;
			one_cb.setChecked(true);
			one_cb.setVisibility(View.VISIBLE);
			two_cb.setChecked(false);
			two_cb.setVisibility(View.INVISIBLE);
			th_cb.setChecked(false);
			th_cb.setVisibility(View.INVISIBLE);
		} else if (cb.getId() == two_cb.getId()) {
			mode = TIME_ALBUM_MODE.TWENTY_MINS;
			one_cb.setChecked(false);
			one_cb.setVisibility(View.INVISIBLE);
			two_cb.setChecked(true);
			two_cb.setVisibility(View.VISIBLE);
			th_cb.setChecked(false);
			th_cb.setVisibility(View.INVISIBLE);
		} else {
			mode = TIME_ALBUM_MODE.THIRTY_MINS;
			one_cb.setChecked(false);
			one_cb.setVisibility(View.INVISIBLE);
			two_cb.setChecked(false);
			two_cb.setVisibility(View.INVISIBLE);
			th_cb.setChecked(true);
			th_cb.setVisibility(View.VISIBLE);
		}
	}

	public static void start(Activity activity) {
		Intent it = new Intent(activity, TimeAlbumSettingActivity.class);
		activity.startActivity(it);
	}

	OnClickListener l = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox)
				((CheckBox) v).isChecked();
			switch (v.getId()) {

			case R.id.navbar_next_button_tv:
				requst();
				break;

			case R.id.navbar_back_button_tv:
				// If nothing was picked, or the interval matches the stored setting, back just
				// closes. A changed interval is saved, and the screen closes only when the manager
				// reports the outcome.
				if (mode == null || setting.timeAlbumSetting.mode.ordinal() == mode.ordinal()) {
					TimeAlbumSettingActivity.this.finish();
				} else {
					requst();
				}
				break;
			// Tapping a row or its checkbox selects the same interval.
			case R.id.one_rl:
			case R.id.one_cb:
				setIsCheck(one_cb);
				break;
			case R.id.two_rl:
			case R.id.two_cb:
				setIsCheck(two_cb);
				break;
			case R.id.th_rl:
			case R.id.th_cb:
				setIsCheck(th_cb);
				break;
			}
		}
	};

	private void requst() {
		// Example: choosing twenty minutes writes TWENTY_MINS here, and the whole setting object
		// is then sent, not only this field.
		setting.timeAlbumSetting.mode = mode;
		// An unset alarm-time mode is filled in as all-day, 00:00 to 24:00, before the setting is
		// uploaded.
		if (setting.alarmTimeSetting.mode == null) {
			setting.alarmTimeSetting.mode = NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE.ALL_DAY;
			setting.alarmTimeSetting.period = "00:00-24:00";
		}
		manager.setDeviceSettingRequset(setting);
	}

}
