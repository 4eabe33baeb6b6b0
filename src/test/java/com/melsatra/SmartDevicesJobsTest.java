/*
 * Covers the smart-device screens, the More pages and the debug tools, each test on a new AppHost.
 * signInOwning signs in, adds each serial to the cloud, registers it as "dev" plus the serial, and
 * checks that the app launches on NetViewActivity. open then finds the device's row by the name in
 * the adapter and clicks it, and back clicks a nav bar button. Some tests set static configuration
 * first, such as NVAppConfig.SOCKET_ADRESS, NVAppConfig.SERVICE_TEST_ADRESS or
 * FirstTimeConfig.timeout, and that state stays for the rest of the process.
 */
package com.melsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvenix.echocancelling.OpenSLSpeexVoiceService;
import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.httpclient.NVHTTPRestClient;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;
import standin.plug.PlugStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmartDevicesJobsTest {
	AppHost host;
	/**
	 * The "s" prefix and nanoTime modulo 100000000 give a name of at most nine characters that is
	 * most likely new for each run.
	 */
	String user = "s" + System.nanoTime() % 100000000;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** a signed-in user (made as the app's register screen makes it) who owns the devices; the app starts on its list */
	private void signInOwning(String... serials) throws Exception {
		AppHost.signIn(user);
		for (String serial : serials) {
			// Each device is first added to the cloud and then registered by the user, in that
			// order.
			host.cloud.addDevice(serial, "1.0", "key", "127.0.0.1:9");
			NVRestFactory.getRestClient().addDevice(new NVRestAPIAddDeviceRequest(serial, "dev" + serial));
		}
		// With no serials, the user just signs in and the app launches on an empty list.
		assertTrue(host.launch() instanceof NetViewActivity);
	}

	/** taps the device in my list */
	private Activity open(String serial, Class<? extends Activity> screen) {
		// Waits until the list has an item with this name and only then clicks it.
		host.waitUntil(() -> row(host.top().getWindow().getDecorView(), "dev" + serial) != null);
		row(host.top().getWindow().getDecorView(), "dev" + serial).performClick();
		return host.waitFor(screen);
	}

	private static View row(View v, String name) {
		// Searches the first ListView met in the depth-first walk for an NVDeviceNode with this
		// name. A ListView's child views are not searched.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof NVDeviceNode && name.equals(((NVDeviceNode) item).deviceName)) {
					// Returns a new row built by the adapter, not the one on screen. Clicking it
					// runs the listeners the adapter sets on the row.
					return list.getAdapter().getView(i, null, list);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), name);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private AlertDialog alert() {
		host.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		// Returns the alert while it is still open, so the test can fill in its fields and press
		// its buttons.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int image(Activity a, int id) {
		// Reads the resource id the drawable was made from, so it can be compared with R.drawable
		// values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Activity more() {
		host.top().findViewById(R.id.navbar_back_button_tv).performClick();
		return host.waitFor(MoreActivity.class);
	}

	private void back(int id) {
		host.top().findViewById(id).performClick();
		host.front();
	}

	@Test
	public void smartSwitchTimersAreSetEditedDeletedAndKept() throws Exception {
		signInOwning("20000001");
		Activity sw = open("20000001", SmartSwitchActivity.class);

		// a weekly timer: Monday and Wednesday at 07:30, repeated
		sw.findViewById(R.id.switch_item2).performClick();
		Activity timer = host.waitFor(SettingSwitchTimerActivity.class);
		((TimePicker) timer.findViewById(R.id.timePicker1)).setHour(7);
		((TimePicker) timer.findViewById(R.id.timePicker1)).setMinute(30);
		// Repeat is turned on before the weekdays are picked.
		timer.findViewById(R.id.setting_switch_repeat_iv).performClick();
		timer.findViewById(R.id.setting_switch_timer_mon_tv).performClick();
		timer.findViewById(R.id.setting_switch_timer_wed_tv).performClick();
		timer.findViewById(R.id.setting_switch_timer_select_bt).performClick();
		assertTrue(host.front() == sw);
		assertEquals("07:30", text(sw, R.id.switch_timer1_time_tv));
		assertEquals("Mon,Wed", text(sw, R.id.switch_timer1_weekday_tv));
		assertTrue(((CompoundButton) sw.findViewById(R.id.switch_item2_sb)).isChecked());

		// edited: the screen opens on what was set; Wednesday off, Friday on, 08:05
		sw.findViewById(R.id.switch_item2).performClick();
		timer = host.waitFor(SettingSwitchTimerActivity.class);
		assertEquals(7, ((TimePicker) timer.findViewById(R.id.timePicker1)).getHour());
		((TimePicker) timer.findViewById(R.id.timePicker1)).setHour(8);
		((TimePicker) timer.findViewById(R.id.timePicker1)).setMinute(5);
		// Tapping Wednesday again clears it and Friday adds a day, which gives "Mon,Fri" below.
		// Weekday taps toggle.
		timer.findViewById(R.id.setting_switch_timer_wed_tv).performClick();
		timer.findViewById(R.id.setting_switch_timer_fri_tv).performClick();
		timer.findViewById(R.id.setting_switch_timer_select_bt).performClick();
		host.front();
		assertEquals("08:05", text(sw, R.id.switch_timer1_time_tv));
		assertEquals("Mon,Fri", text(sw, R.id.switch_timer1_weekday_tv));

		// a timer set to midnight opens on midnight
		sw.findViewById(R.id.switch_item2).performClick();
		timer = host.waitFor(SettingSwitchTimerActivity.class);
		((TimePicker) timer.findViewById(R.id.timePicker1)).setHour(0);
		((TimePicker) timer.findViewById(R.id.timePicker1)).setMinute(0);
		timer.findViewById(R.id.setting_switch_timer_select_bt).performClick();
		host.front();
		sw.findViewById(R.id.switch_item2).performClick();
		timer = host.waitFor(SettingSwitchTimerActivity.class);
		// Hour 0 and minute 0 come back as set.
		assertEquals(0, ((TimePicker) timer.findViewById(R.id.timePicker1)).getHour());
		assertEquals(0, ((TimePicker) timer.findViewById(R.id.timePicker1)).getMinute());
		timer.findViewById(R.id.setting_switch_timer_select_bt).performClick();
		host.front();

		// deleted by its switch
		sw.findViewById(R.id.switch_item2_sb).performClick();
		assertFalse(((CompoundButton) sw.findViewById(R.id.switch_item2_sb)).isChecked());

		// the countdown: power on in 1 h 30 min, kept in the database when the screen is opened again
		sw.findViewById(R.id.switch_item1).performClick();
		AlertDialog dialog = alert();
		((EditText) dialog.findViewById(R.id.stimer_hour_et)).setText("1");
		((EditText) dialog.findViewById(R.id.stimer_min_et)).setText("30");
		dialog.findViewById(R.id.poweron_rb).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(R.id.navbar_back_button_iv);
		sw = open("20000001", SmartSwitchActivity.class);
		// The hour and minute are shown with two digits: "1" is shown as "01".
		assertEquals("01", text(sw, R.id.switch_delay_hour_tv));
		assertEquals("30", text(sw, R.id.switch_delay_min_tv));
		assertEquals(sw.getString(R.string.smart_switch_power_on), text(sw, R.id.switch_delay_power_tv));
		// Switching the countdown off is also kept, as the unchecked switch after reopening shows.
		sw.findViewById(R.id.switch_item1_sb).performClick();
		back(R.id.navbar_back_button_iv);
		sw = open("20000001", SmartSwitchActivity.class);
		assertFalse(((CompoundButton) sw.findViewById(R.id.switch_item1_sb)).isChecked());
	}

	@Test
	public void smartPlugTurnsOnAndOffAndShowsItsState() throws Exception {
		PlugStandIn plug = PlugStandIn.start(0);
		// The socket screen sends its requests to the plug started on the line above.
		NVAppConfig.SOCKET_ADRESS = plug.getRoot();
		try {
			signInOwning("03000001");
			Activity socket = open("03000001", MySocketActivity.class);
			// A hidden progress bar means the plug's state has been loaded.
			host.waitUntil(() -> socket.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
			assertEquals(R.drawable.switch_off, image(socket, R.id.mysocket_switch1_iv));

			socket.findViewById(R.id.mysocket_switch1_iv).performClick();
			// Waits for the plug to report channel 0 as on and for the request to finish.
			host.waitUntil(() -> plug.isOn(0) && socket.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
			assertEquals(R.drawable.switch_on, image(socket, R.id.mysocket_switch1_iv));
			socket.findViewById(R.id.mysocket_switch2_iv).performClick();
			host.waitUntil(() -> plug.isOn(1) && socket.findViewById(R.id.progressBar2).getVisibility() != View.VISIBLE);

			// opened again, the screen shows the plug's state
			back(R.id.navbar_back_button_tv);
			Activity again = open("03000001", MySocketActivity.class);
			host.waitUntil(() -> again.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
			assertEquals(R.drawable.switch_on, image(again, R.id.mysocket_switch2_iv));
			again.findViewById(R.id.mysocket_switch1_iv).performClick();
			host.waitUntil(() -> !plug.isOn(0) && again.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
			assertEquals(R.drawable.switch_off, image(again, R.id.mysocket_switch1_iv));
		} finally {
			plug.stop();
		}
	}

	@Test
	public void sensorScreensLeadToTheDeviceSettingsAndRename() throws Exception {
		signInOwning("20010001", "20020001", "20030001");
		// settings and classes line up by index with the serials built below.
		int[] settings = { R.id.weather_setting, R.id.airquality_setting, R.id.pir_setting };
		Class<?>[] classes = { WeatherStationActivity.class, AirQualityActivity.class, PIRActivity.class };
		for (int i = 0; i < 3; i++) {
			// For i from 0 to 2 this gives 20010001, 20020001 and 20030001, the serials signed in
			// above.
			String serial = "200" + (i + 1) + "0001";
			@SuppressWarnings("unchecked")
			Activity sensor = open(serial, (Class<? extends Activity>) classes[i]);
			sensor.findViewById(settings[i]).performClick();
			Activity setting = host.waitFor(MySmartDeviceSettingActivity.class);
			assertTrue(text(setting, R.id.my_smartdevice_setting_devicename_tv).endsWith("dev" + serial));
			back(R.id.navbar_back_button_tv);
			// Two backs: one from the settings screen and one from the sensor screen, back to the
			// list.
			back(R.id.navbar_back_button_iv);
		}

		// renamed through the cloud
		open("20030001", PIRActivity.class).findViewById(R.id.pir_setting).performClick();
		Activity setting = host.waitFor(MySmartDeviceSettingActivity.class);
		setting.findViewById(R.id.my_smartdevice_setting_devicename_rl).performClick();
		AlertDialog dialog = alert();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Hall");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(() -> text(setting, R.id.my_smartdevice_setting_devicename_tv).endsWith(" Hall"));
		boolean renamed = false;
		// The rename counts if any owned device in the cloud now carries the name.
		for (NVDeviceNode n : NVRestFactory.getRestClient().getDevices(new NVRestAPIGetDevicesRequest()).devices) {
			renamed |= "Hall".equals(n.deviceName);
		}
		assertTrue(renamed);
	}

	@Test
	public void smartConfigSendsTheNetworkAndReportsTheOutcome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected, so the configuration screen goes ahead.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// A 200 timeout lets the configuration end in failure quickly.
		FirstTimeConfig.timeout = 200;
		signInOwning("20000002");
		open("20000002", SmartSwitchActivity.class).findViewById(R.id.airquality_setting).performClick();
		host.waitFor(MySmartDeviceSettingActivity.class).findViewById(R.id.my_smartdevice_setting_wifi_rl).performClick();
		Activity config = host.waitFor(ConfigSmartDevicesActivity.class);
		type(config, R.id.qrconfig_ssid_et, "home-net");
		type(config, R.id.qrconfig_password_et, "wifi-pass");
		config.findViewById(R.id.config_smartdevice_start_config_tv).performClick();
		// The SSID and key that were typed reach the transmitter.
		assertEquals("home-net", FirstTimeConfig.transmitted.ssid);
		assertEquals("wifi-pass", FirstTimeConfig.transmitted.key);
		host.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
			return m != null && m.getText().toString().equals(config.getString(R.string.alert_connection_failed));
		});
		// After the failure alert, the start button shows its starting label again.
		assertEquals(config.getString(R.string.mysocket_start_config), text(config, R.id.config_smartdevice_start_config_tv));
	}

	@Test
	public void helpPagesOpen() throws Exception {
		signInOwning();
		int[] rows = { R.id.more_about_rl, R.id.more_agreement_rl, R.id.more_problem_rl, R.id.more_partners_rl };
		Class<?>[] classes = { AboutActivity.class, AgreementActivity.class, ProblemsActivity.class, PartnersActivity.class };
		// null means the About page loads no URL. The other entries are string resource names,
		// which are resolved to ids at run time below.
		String[] urls = { null, "terms_url", "faq_url", "partners_url" };
		Activity more = more();
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Activity page = host.front();
			assertEquals(classes[i], page.getClass());
			if (urls[i] != null) {
				int id = page.getResources().getIdentifier(urls[i], "string", page.getPackageName());
				assertEquals(page.getString(id), shadowOf((WebView) page.findViewById(R.id.webwiew)).getLastLoadedUrl());
			}
			back(R.id.navbar_back_button_tv);
		}
	}

	@Test
	public void debugSettingsSwitchTheEndpointAndShowPush() throws Exception {
		signInOwning();
		NVAppConfig.SERVICE_TEST_ADRESS = host.cloud.getRoot().replace("127.0.0.1", "localhost");
		more().findViewById(R.id.more_problem_rl).performClick();
		host.waitFor(ProblemsActivity.class).findViewById(R.id.textView1).performClick();
		Activity debug = host.waitFor(NVDebugSettingActivity.class);
		assertEquals(debug.getString(R.string.camera_status_online), text(debug, R.id.j_tv));
		assertEquals(JPushInterface.getRegistrationID(debug), text(debug, R.id.j_token_et));
		assertEquals("" + NVRestFactory.getKeyManager().loadUserCredential().userID, text(debug, R.id.user_id));

		debug.findViewById(R.id.rb_debug).performClick();
		debug.findViewById(R.id.ok_btn).performClick();
		assertTrue(host.front() instanceof ProblemsActivity);
		// Choosing debug and confirming makes the HTTP client's endpoint root equal to the test
		// address.
		assertEquals(NVAppConfig.SERVICE_TEST_ADRESS, NVHTTPRestClient.NVHTTP_ENDPOINT_ROOT);
	}

	@Test
	public void audioCalibrationShowsStoredParametersAndRunsItsButtons() throws Exception {
		signInOwning();
		more().findViewById(R.id.more_problem_rl).performClick();
		host.waitFor(ProblemsActivity.class).findViewById(R.id.navbar_label_im).performClick();
		Activity audio = host.waitFor(AudioDebugActivity.class);
		// The input field shows OpenSLSpeexVoiceService.INPUT_THRES.
		assertEquals(OpenSLSpeexVoiceService.INPUT_THRES + "", text(audio, R.id.input));
		type(audio, R.id.delay_et, "120");
		type(audio, R.id.volume_ratio_et, "0.5");
		audio.findViewById(R.id.set_tv).performClick();
		host.front();

		// opened again it shows what was stored and uploads it
		host.top().findViewById(R.id.navbar_label_im).performClick();
		Activity again = host.waitFor(AudioDebugActivity.class);
		assertEquals("120", text(again, R.id.delay_et));
		assertEquals("0.5", text(again, R.id.volume_ratio_et));
		again.findViewById(R.id.upload_btn).performClick();
		// The cloud stores the delay under the device's brand and model joined by "-".
		String model = android.os.Build.BRAND + "-" + android.os.Build.MODEL;
		host.waitUntil(() -> {
			try {
				// The stored delay is polled until it reads 120. A failed request counts as not
				// yet stored.
				return NVRestFactory.getRestClient().getClientDelay(model).delay == 120;
			} catch (Exception e) {
				return false;
			}
		});
		again.findViewById(R.id.get_btn).performClick();
		// The get button reads the uploaded delay back into the delay field.
		assertEquals("120", text(again, R.id.delay));
		again.findViewById(R.id.standar_btn).performClick();
		again.findViewById(R.id.standar_btn2).performClick();
		host.front();
		// After the standard buttons are used, the audio screen is still the top activity.
		assertTrue(host.top() == again);
	}
}
