/*
 * Drives the camera settings screens of the app under Robolectric through AppHost, against the
 * cloud that AppHost starts, and checks what each screen saves by reading the cloud back through
 * the app's own REST client. Each test starts from @Before: a fresh host, a signed-in user, an
 * offline camera registered in the cloud and added to that user, and the app launched to its main
 * screen; @After stops the host. The helpers open a screen by clicking, then wait with
 * host.waitUntil until the front activity changes and any progress dialog is gone, and read views
 * by id. Reopening SettingActivity makes it load the settings from the cloud again, so the tests
 * can tell what was saved from what was only shown.
 */
package com.melsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicePNSSettingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSetting;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.manager.NVAppManager;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Camera settings and sharing, from the app's start against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	AppHost host;
	/**
	 * A user name that changes with the clock: nanoseconds modulo 100000000 leave at most eight
	 * digits after the u.
	 */
	String user = "u" + System.nanoTime() % 100000000;
	/**
	 * The camera's id in the cloud, read once in start() and used by function() and the sharing
	 * queries.
	 */
	long deviceId;

	@Before
	public void start() throws Exception {
		// AppHost points the app's REST endpoint at its cloud, so it must be built before any
		// rest() call below.
		host = new AppHost();
		AppHost.signIn(user);   // the splash then goes straight to the main screen
		// an offline camera of the user's
		HttpURLConnection c = (HttpURLConnection) new URL(host.cloud.getRoot() + "/standin/devices").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"serialnum\":\"0700000000000013\",\"firmware\":\"0700010001\",\"key\":\"k13\",\"address\":\"127.0.0.1:1\",\"online\":false}".getBytes());
		}
		// Reading the response code sends the request; any code but 200 stops the test before the
		// app sees a missing device.
		assertEquals(200, c.getResponseCode());
		// Ties the registered serial to the signed-in user under the name Hall, which the settings
		// screen later shows.
		rest().addDevice(new NVRestAPIAddDeviceRequest("0700000000000013", "Hall"));
		// The user owns only this camera, so the first owned device is it.
		deviceId = camera(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned).deviceID;
		// Launching last lets the splash find the stored credential and the camera already in
		// place.
		host.launch();
	}

	@After
	public void stop() {
		host.stop();
	}

	private static NVRestClient rest() {
		return NVRestFactory.getRestClient();
	}

	/**
	 * Creates a second account without storing its credential, unlike AppHost.signIn, so the
	 * signed-in user stays the same.
	 */
	private NVRestAPICreateUserResponse signUp(String name) throws Exception {
		return rest().createUser(new NVRestAPICreateUserRequest(name, NVBusinessUtilA.getMD5("secret1"), name + "@example.com",
				"udid-" + name, NVRestFactory.getKeyManager().getClientLocale()));
	}

	/**
	 * The first device of the given list: each test has a single owned camera, and the sharing
	 * test a single shared one.
	 */
	private static NVDeviceNode camera(NVRestAPIGetDevicesRequest.NVGetDevicesCallType type) throws Exception {
		return rest().getDevices(new NVRestAPIGetDevicesRequest(type, NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1)).devices.get(0);
	}

	/** the camera's settings, opened as the player opens them: the node set in NVAppManager, then SettingActivity for result */
	private SettingActivity settings() throws Exception {
		// The node is fetched fresh from the cloud and set in NVAppManager before the screen
		// starts, so SettingActivity meets it already there.
		NVAppManager.getInstance().setCurrentDeviceNode(camera(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned), true);
		Activity front = host.front();
		// Started for result, so AppHost.front() records it as such and hands its result back to
		// this activity when it finishes.
		front.startActivityForResult(new Intent(front, SettingActivity.class), 1);
		SettingActivity s = host.waitFor(SettingActivity.class);
		// SettingActivity loads from the cloud behind a progress dialog; waiting for the dialog to
		// go keeps the checks from reading views before the load.
		waitIdle();
		return s;
	}

	/**
	 * Clicks the view and returns the next screen once it is in front and its loading dialog is
	 * gone.
	 */
	private <T extends Activity> T open(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		T t = host.waitFor(cls);
		waitIdle();
		return t;
	}

	/** a click that closes the screen */
	private void close(Activity a, int id) {
		a.findViewById(id).performClick();
		// The front is compared by identity, so this waits until AppHost has popped this very
		// activity, not merely until some other one shows.
		host.waitUntil(() -> host.front() != a);
		waitIdle();
	}

	/** leaves the settings and opens them again: they are read anew from the cloud */
	private SettingActivity reopen(SettingActivity s) throws Exception {
		// The back button finishes SettingActivity; settings() then starts a new one, which loads
		// anew.
		close(s, R.id.navbar_back_button_tv);
		return settings();
	}

	private static View row(ListView list, int i) {
		// A ListView makes its row views only during layout, so it is measured and laid out at 480
		// by 800 pixels first; before that getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	private void waitIdle() {
		// True when no dialog was ever shown, when the latest one is not a progress dialog, or
		// when it has closed; getLatestDialog gives null before any dialog, and null is no
		// instance of anything.
		host.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** the message of the alert in front, closed by its button */
	private String alertMessage() {
		// ProgressDialog extends AlertDialog, so it is excluded; otherwise the wait could end on a
		// loading dialog and the cast below would read its text.
		host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		// The positive button dismisses the alert, so a later alertMessage() call waits for a new
		// one.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private NVDeviceFunctionSetting function() throws Exception {
		// Read from the cloud on each call, so assertions see what the app saved, not what it
		// shows.
		return rest().getDeviceFunctionSetting(new NVRestAPIGetDeviceFunctionSettingRequest(deviceId)).functionSetting;
	}

	@Test
	public void settingsShowTheCameraAndItsAlarmSwitchesSaveEachTheirOwnFlag() throws Exception {
		SettingActivity s = settings();
		assertEquals("Hall", text(s, R.id.setting_cam_name));
		assertEquals(s.getString(R.string.camera_status_offline), text(s, R.id.camera_status_tv));
		// The camera starts offline with motion detection on.
		assertTrue(checked(s, R.id.setting_localfunc_motion_box1));

		// Turning the sound alarm on must save spSetting.on and leave thSetting.on false.
		s.findViewById(R.id.setting_audio_alert_box).performClick();
		waitIdle();
		assertTrue(function().spSetting.on);
		assertFalse(function().thSetting.on);
		// Then the temperature switch: both flags end true, so the second save kept the flag the
		// first one set.
		s.findViewById(R.id.setting_thstate_sb).performClick();
		waitIdle();
		assertTrue(function().thSetting.on);
		assertTrue(function().spSetting.on);
	}

	@Test
	public void pushSettingsShowTheCloudsValuesAndKeepNewOnes() throws Exception {
		SettingActivity s = settings();
		PushSettingActivity push = open(s, R.id.setting_push_tv, PushSettingActivity.class);
		// The cloud's default push setting: mobile on, email off.
		assertTrue(checked(push, R.id.push_mobile_box));
		assertFalse(checked(push, R.id.push_email_box));

		((TextView) push.findViewById(R.id.push_email_et1)).setText("cam@example.com");
		((TextView) push.findViewById(R.id.push_email_et2)).setText("other@example.com");
		// Each row toggles its switch: email turns on, and mobile, on before, turns off.
		push.findViewById(R.id.push_email_tv).performClick();
		push.findViewById(R.id.push_mobile_tv).performClick();
		// Leaving saves the push setting to the cloud; the assertions below read it back.
		close(push, R.id.navbar_back_button_tv);
		NVDevicePNSSetting p = rest().getDevicePNSSetting(new NVRestAPIGetDevicePNSSettingRequest(deviceId)).pnsSetting;
		assertEquals("cam@example.com", p.emailSetting.emailAddr1);
		assertEquals("other@example.com", p.emailSetting.emailAddr2);
		assertTrue(p.emailSetting.on);
		assertFalse(p.mobileSetting.on);

		// Reopened from the same SettingActivity, the screen shows the saved addresses and
		// switches.
		push = open(s, R.id.setting_push_tv, PushSettingActivity.class);
		assertEquals("cam@example.com", text(push, R.id.push_email_et1));
		assertTrue(checked(push, R.id.push_email_box));
		assertFalse(checked(push, R.id.push_mobile_box));
	}

	@Test
	public void alarmTimeAllDayCustomPeriodAndDaytime() throws Exception {
		SettingActivity s = settings();
		AlarmTimeSettingActvity a = open(s, R.id.setting_push_time_rl, AlarmTimeSettingActvity.class);
		// The default alarm time shows as daytime.
		assertTrue(checked(a, R.id.day_cb));
		a.findViewById(R.id.all_day_rl).performClick();
		close(a, R.id.navbar_back_button_tv);
		assertEquals(ALARM_TIME_MODE.ALL_DAY, function().alarmTimeSetting.mode);

		a = open(s, R.id.setting_push_time_rl, AlarmTimeSettingActvity.class);
		assertTrue(checked(a, R.id.all_day_cb));
		// The custom row opens a dialog with start and end pickers; 22:00 to 06:30 crosses
		// midnight and is still stored as one string, "22:00-06:30".
		a.findViewById(R.id.my_setting_rl).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TimePicker) d.findViewById(R.id.startPicker)).setHour(22);
		((TimePicker) d.findViewById(R.id.startPicker)).setMinute(0);
		((TimePicker) d.findViewById(R.id.endPicker)).setHour(6);
		((TimePicker) d.findViewById(R.id.endPicker)).setMinute(30);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the dialog's result reaches the screen before back is pressed.
		host.front();
		close(a, R.id.navbar_back_button_tv);
		assertEquals(ALARM_TIME_MODE.CUSTMISE, function().alarmTimeSetting.mode);
		assertEquals("22:00-06:30", function().alarmTimeSetting.period);

		// After reopening, the period comes from the cloud and is shown through the setting_3
		// format string.
		s = reopen(s);
		a = open(s, R.id.setting_push_time_rl, AlarmTimeSettingActvity.class);
		assertTrue(checked(a, R.id.my_setting_cb));
		assertEquals(String.format(a.getString(R.string.setting_3), "22:00-06:30"), text(a, R.id.time_str_tv_1));
		// Daytime is chosen last, so the saved mode ends DAY_TIME.
		a.findViewById(R.id.day_rl).performClick();
		close(a, R.id.navbar_back_button_tv);
		assertEquals(ALARM_TIME_MODE.DAY_TIME, function().alarmTimeSetting.mode);
	}

	@Test
	public void aCameraWithoutAlarmTimeShowsAllDay() throws Exception {
		// The saved setting is fetched, its alarm time removed and written back before any screen
		// opens, so the screen meets a null alarmTimeSetting and must still show all day.
		NVDeviceFunctionSetting f = function();
		f.alarmTimeSetting = null;
		rest().updateDeviceFunctionSetting(new NVRestAPIUpdateDeviceFunctionSettingRequest(deviceId, f));
		AlarmTimeSettingActvity a = open(settings(), R.id.setting_push_time_rl, AlarmTimeSettingActvity.class);
		assertTrue(checked(a, R.id.all_day_cb));
	}

	/**
	 * Calls the bar's listener around setProgress as a touch drag would; setProgress alone would
	 * reach only onProgressChanged, with fromUser false.
	 */
	private static void drag(Activity a, int id, int progress) {
		SeekBar bar = a.findViewById(id);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onStopTrackingTouch(bar);
	}

	@Test
	public void temperatureAndHumidityLimits() throws Exception {
		SettingActivity s = settings();
		TemperatureAndWetSettingActivity t = open(s, R.id.setting_temp_wet_tv, TemperatureAndWetSettingActivity.class);
		// With no limits set the maximum temperature shows 0.
		assertEquals("0", text(t, R.id.temp_wet_temp_max_value_tv));
		// A temperature bar's progress is 40 above the degrees saved: 75 gives a maximum of 35 and
		// 35 a minimum of -5, while the humidity bars, 80 and 20, save their progress as it is.
		drag(t, R.id.temp_wet_temp_max_value_sb, 75);
		drag(t, R.id.temp_wet_temp_min_value_sb, 35);
		drag(t, R.id.temp_wet_wet_max_value_sb, 80);
		drag(t, R.id.temp_wet_wet_min_value_sb, 20);
		// Turns the temperature and humidity alarm on; the next button then saves everything and
		// closes the screen.
		t.findViewById(R.id.temp_wet_setting_onoff_tv).performClick();
		close(t, R.id.navbar_next_button_tv);
		assertEquals(35, function().thSetting.maxt);
		assertEquals(-5, function().thSetting.mint);
		assertEquals(80, function().thSetting.maxh);
		assertEquals(20, function().thSetting.minh);
		assertTrue(function().thSetting.on);

		s = reopen(s);
		// The switch on the settings screen shows thSetting.on as read back from the cloud.
		assertTrue(checked(s, R.id.setting_thstate_sb));
		t = open(s, R.id.setting_temp_wet_tv, TemperatureAndWetSettingActivity.class);
		assertEquals("35", text(t, R.id.temp_wet_temp_max_value_tv));
		assertEquals("-5", text(t, R.id.temp_wet_temp_min_value_tv));
		assertEquals("20", text(t, R.id.temp_wet_wet_min_value_tv));
		assertTrue(checked(t, R.id.temp_wet_setting_onoff_cb));
	}

	@Test
	public void shareWithAUserListTheUsersAndRevoke() throws Exception {
		// The friend's name is built from the user's, so it changes with it.
		String friend = "f" + user;
		NVRestAPICreateUserResponse f = signUp(friend);
		SettingActivity s = settings();
		RevokeActivity r = open(s, R.id.setting_camera_share_rl, RevokeActivity.class);
		ListView list = r.findViewById(R.id.revoke_listview_id);
		// No sharings at first.
		assertEquals(0, list.getAdapter().getCount());
		((TextView) r.findViewById(R.id.share_fname_id)).setText(friend);
		// Sharing by name adds a row once the request ends, and the cloud then lists one sharing
		// for the camera.
		r.findViewById(R.id.share_addshare_id).performClick();
		waitIdle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, rest().getDeviceSharings(new NVRestAPIGetDeviceSharingsRequest(deviceId,
				NVRestAPIGetDeviceSharingsRequest.NVGetDeviceSharingsCallVersion.v1)).sharings.size());

		// the friend now has it among the cameras shared with them
		NVKeyManager km = NVRestFactory.getKeyManager();
		// rest() acts as whoever the key manager holds, so the friend's credential and token are
		// stored for one query and the user's are put back; left unrestored, the later REST checks
		// would run as the friend.
		NVUserToken mine = km.loadUserToken();
		NVUserCredential me = km.loadUserCredential();
		km.storeUserCredential(new NVUserCredential(f.userid, friend, NVBusinessUtilA.getMD5("secret1"), friend + "@example.com"));
		km.storeUserToken(new NVUserToken(f.token, f.userid, f.expires));
		assertEquals(deviceId, camera(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.shared).deviceID);
		km.storeUserCredential(me);
		km.storeUserToken(mine);

		// The next button closes the sharing screen; opening it again reloads the list from the
		// cloud, and its first row names the friend.
		close(r, R.id.navbar_next_button_tv);
		r = open(s, R.id.setting_camera_share_rl, RevokeActivity.class);
		list = r.findViewById(R.id.revoke_listview_id);
		assertEquals(friend, ((TextView) row(list, 0).findViewById(R.id.revoke_item_friend_id)).getText().toString());

		// The screen stays open after this click: its row checkbox and next button are used below,
		// and next removes the checked sharing.
		r.findViewById(R.id.navbar_back_button_tv).performClick();
		row(list, 0).findViewById(R.id.revoke_item_friend_cb).performClick();
		r.findViewById(R.id.navbar_next_button_tv).performClick();
		waitIdle();
		// Both the list and the cloud end with no sharing.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, rest().getDeviceSharings(new NVRestAPIGetDeviceSharingsRequest(deviceId,
				NVRestAPIGetDeviceSharingsRequest.NVGetDeviceSharingsCallVersion.v1)).sharings.size());
	}

	@Test
	public void sharingWithAnUnknownUserOrOneselfShowsTheAppsMessage() throws Exception {
		RevokeActivity r = open(settings(), R.id.setting_camera_share_rl, RevokeActivity.class);
		// The app shows each error as the entry of return_result_msg at that ReturnResult's
		// ordinal.
		String[] msgs = r.getResources().getStringArray(R.array.return_result_msg);
		((TextView) r.findViewById(R.id.share_fname_id)).setText("nobody" + user);
		r.findViewById(R.id.share_addshare_id).performClick();
		// An unknown name is refused with the ERR_USER_TARGET_NOT_EXISTS message.
		assertEquals(msgs[ReturnResult.ERR_USER_TARGET_NOT_EXISTS.ordinal()], alertMessage());
		((TextView) r.findViewById(R.id.share_fname_id)).setText(user);
		r.findViewById(R.id.share_addshare_id).performClick();
		// Sharing with one's own name is refused too, and neither attempt adds a row.
		assertEquals(msgs[ReturnResult.ERR_DEVICE_CANNOT_SHARE_TO_OWNER.ordinal()], alertMessage());
		assertEquals(0, ((ListView) r.findViewById(R.id.revoke_listview_id)).getAdapter().getCount());
	}
}
