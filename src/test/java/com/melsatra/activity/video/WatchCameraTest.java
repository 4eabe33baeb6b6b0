/*
 * Drives the app through its own screens under Robolectric to check watching one camera: live
 * picture, quality level, camera settings, touch pan-tilt, snapshot, recording, talk, replay,
 * Wi-Fi change and the offline case. Each test gets a new AppHost, a newly named signed-in user,
 * and a CameraStandIn started and added under SERIAL; the host is stopped afterwards. Helpers
 * build on each other: watch launches the app and taps the camera's row, play also starts live
 * video and waits for a frame, and open clicks a control and waits for the next activity.
 * Assertions read the screen, dialogs or values the camera object records.
 */
package com.melsatra.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melsatra.AppHost;
import com.melsatra.CaptureShareActivity;
import com.melsatra.ConfigWifiStatusActivity;
import com.melsatra.ConfigWifiWifiListActivity;
import com.melsatra.MoveListActivity;
import com.melsatra.RecordShareActivity;
import com.melsatra.ReplayTimeActivity;
import com.melsatra.SettingActivity;
import com.melsatra.TimeZoneActivity;
import com.melsatra.VolumSettingActivity;
import com.melsatra.android.common.NVFileType;
import com.melsatra.misc.WheelView;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.widget.VideoPlayView;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

import standin.camera.CameraStandIn;

/** Watching a camera, from the app's start against the stand-in cloud and the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class WatchCameraTest {
	/**
	 * Serial the camera is started and added under; the offline test also sends it in its cloud
	 * registration body.
	 */
	static final String SERIAL = "0700000000000010";
	AppHost host;
	CameraStandIn camera;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// A name unique per run, as nanoTime keeps at most eight digits: 123456789012 % 100000000
		// gives "u56789012".
		AppHost.signIn("u" + System.nanoTime() % 100000000);
		camera = host.startCamera(SERIAL);
		// Adds the camera to the signed-in user's account as "Porch", so the app's camera list can
		// show it.
		rest().addDevice(new NVRestAPIAddDeviceRequest(SERIAL, "Porch"));
	}

	@After
	public void stop() {
		// Runs after every test, passed or failed, so no host outlives its test.
		host.stop();
	}

	private static NVRestClient rest() {
		return NVRestFactory.getRestClient();
	}

	/** from the app's start, a tap on the camera in the list, once it is found on the LAN (or, offline, in the cloud) */
	private PhoneVideoActivity watch(NVDeviceNode.NodeReachable reachable) {
		ListView list = host.launch().findViewById(R.id.mycam_listview_id);
		// The matching row may appear only after the list has loaded, so it is polled for rather
		// than read at once.
		host.waitUntil(() -> row(list, reachable) >= 0);
		// Builds that row's view from the adapter and clicks it; the player activity is then
		// awaited.
		list.getAdapter().getView(row(list, reachable), null, list).performClick();
		return host.waitFor(PhoneVideoActivity.class);
	}

	/**
	 * Index of the first adapter item that is an NVDeviceNode with the given reachability, or -1
	 * if none; other kinds of items are passed over by the instanceof check.
	 */
	private static int row(ListView list, NVDeviceNode.NodeReachable reachable) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object node = list.getAdapter().getItem(i);
			if (node instanceof NVDeviceNode && ((NVDeviceNode) node).reachable == reachable) {
				return i;
			}
		}
		return -1;
	}

	/** watches the camera live until its picture is on the screen and the player's buttons work */
	private PhoneVideoActivity play() {
		PhoneVideoActivity p = watch(NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL);
		p.findViewById(R.id.ocam_play_id).performClick();
		// Besides a frame, the snapshot button must be enabled, which callers rely on before
		// pressing player controls.
		host.waitUntil(() -> frame(p) != null && p.findViewById(R.id.capture_cb).isEnabled());
		return p;
	}

	/** the picture the player shows */
	private static Bitmap frame(Activity a) {
		// Null either when no VideoPlayView is in the window or when the view has no picture yet;
		// play waits on both.
		VideoPlayView v = find(a.getWindow().getDecorView());
		return v == null ? null : v.getVideoImage();
	}

	/**
	 * Depth-first search for the first VideoPlayView below v; the instanceof test in the loop
	 * condition ends the loop at once for a leaf view, which then yields null.
	 */
	private static VideoPlayView find(View v) {
		if (v instanceof VideoPlayView) {
			return (VideoPlayView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			VideoPlayView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int grey(Bitmap b, int x) {
		// Red channel of the pixel at column x, row 2; on a grey picture red equals green and
		// blue, so it reads as brightness, 0 to 255.
		return Color.red(b.getPixel(x, 2));
	}

	private <T extends Activity> T open(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		return host.waitFor(cls);
	}

	private String alertMessage() {
		// Waits for the latest dialog to be showing, reads its message, then presses the positive
		// button so the dialog is closed before the test goes on.
		host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	@Test
	public void liveVideoShowsTheCamerasPicture() {
		// The frame must match the camera's full size, so the default quality is the full picture.
		Bitmap b = frame(play());
		assertEquals(CameraStandIn.WIDTH, b.getWidth());
		assertEquals(CameraStandIn.HEIGHT, b.getHeight());
		// the camera's grey ramp, dark on the left
		assertTrue(grey(b, 2) < 48 && grey(b, 200) > 80);
	}

	/**
	 * The alarm button on the player must open the motion list, which shows its guide in a popup
	 * window.
	 */
	@Test
	public void theAlarmButtonOpensTheMotionListWithItsGuide() {
		MoveListActivity list = open(watch(NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL), R.id.alarm_cb, MoveListActivity.class);
		// The guide is a popup, not a dialog, so it is found through the application's latest
		// popup window.
		host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(list.getString(R.string.movelist_window_content), ((TextView) guide.findViewById(R.id.notice_content_tv)).getText().toString());
	}

	@Test
	public void qualityLevelChangesThePictureTheCameraSends() {
		// Selection 2 of the quality spinner must make the camera send a quarter-size picture:
		// width WIDTH / 4 and height HEIGHT / 4.
		PhoneVideoActivity p = play();
		((Spinner) p.findViewById(R.id.ratio_spinner)).setSelection(2);
		host.waitUntil(() -> frame(p) != null && frame(p).getWidth() == CameraStandIn.WIDTH / 4);
		assertEquals(CameraStandIn.HEIGHT / 4, frame(p).getHeight());
	}

	@Test
	public void lightFlipAndVolumeSetTheCamerasValueWhichItReportsBack() {
		PhoneVideoActivity p = play();
		p.findViewById(R.id.light_cb).performClick();
		// The camera's parameter 3 must turn on and the left edge, darker than 48 in the plain
		// picture, must now read above 80.
		host.waitUntil(() -> camera.param(3).getBoolean(0) && grey(frame(p), 2) > 80);

		SettingActivity s = open(p, R.id.ocam_setting_id, SettingActivity.class);
		s.findViewById(R.id.flip_cb).performClick();
		// The flip box on the player, not the settings screen, is checked, so the state comes back
		// to the player from the camera.
		host.waitUntil(() -> camera.param(2).getBoolean(0) && ((CheckBox) p.findViewById(R.id.flip_cb)).isChecked());

		VolumSettingActivity v = open(s, R.id.volume_rl, VolumSettingActivity.class);
		((SeekBar) v.findViewById(R.id.seekbar_id)).setProgress(100);
		v.findViewById(R.id.navbar_next_button_tv).performClick();
		// The volume is saved with the next button and must reach the camera as 100.
		host.waitUntil(() -> camera.param(13).getInt(0) == 100);
		// play starts over from a new launch, so the 100 read back comes from the camera, not from
		// the screen that set it.
		v = open(open(play(), R.id.ocam_setting_id, SettingActivity.class), R.id.volume_rl, VolumSettingActivity.class);   // reopened from the list
		assertEquals(100, ((SeekBar) v.findViewById(R.id.seekbar_id)).getProgress());
	}

	@Test
	public void timeZoneAndAutomaticTimeSyncSetTheCamera() {
		SettingActivity s = open(play(), R.id.ocam_setting_id, SettingActivity.class);
		TimeZoneActivity z = open(s, R.id.time_cb_tv, TimeZoneActivity.class);
		z.findViewById(R.id.setting_timezone_rl).performClick();
		host.front();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = d.findViewById(R.id.wheel_view_wv);
		wheel.scrollTo(0, 9 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());   // +8
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Runs the main looper forward 200 ms so the wheel can settle on its row before the choice
		// is confirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Parameter 11 must become 8 and parameter 10 must be off after the zone is picked by
		// hand.
		host.waitUntil(() -> camera.param(11).getInt(0) == 8 && !camera.param(10).getBoolean(0));

		z = open(open(play(), R.id.ocam_setting_id, SettingActivity.class), R.id.time_cb_tv, TimeZoneActivity.class);   // reopened from the list
		assertEquals(z.getString(R.string.time_zone8), ((TextView) z.findViewById(R.id.time_zone_tv02)).getText().toString());
		// Turning the automatic sync box on must set parameter 10 on the camera again.
		z.findViewById(R.id.zone_cb).performClick();
		host.waitUntil(() -> camera.param(10).getBoolean(0));
	}

	@Test
	public void ptzMovesAPanTiltCamera() {
		// Firmware is set before play, so the app sees it when the player opens.
		camera.setFirmware("0701080001");
		PhoneVideoActivity p = play();
		View screen = p.findViewById(R.id.ocam_player_id);
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 50, 250 px left with y moving only 10 px, made with one
		// ACTION_DOWN and one ACTION_UP.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 110, 0));
		// The camera's parameter 7 must report flag 2 set and a value above 0 at index 3 after the
		// drag.
		host.waitUntil(() -> camera.param(7).getBoolean(2));
		assertTrue(camera.param(7).getInt(3) > 0);
	}

	@Test
	public void snapshotIsSavedAndShown() {
		PhoneVideoActivity p = play();
		p.findViewById(R.id.capture_cb).performClick();
		CaptureShareActivity c = host.waitFor(CaptureShareActivity.class);
		// The share screen gets the saved snapshot's path in its intent; decoding that file must
		// give the full camera width.
		String path = c.getIntent().getStringExtra("imagepath");
		assertEquals(CameraStandIn.WIDTH, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void lightSetWithNoLiveSessionReachesTheCamera() {
		play().findViewById(R.id.capture_cb).performClick();   // the snapshot stops the player
		// Going back from the share screen reopens the player without a running live session.
		PhoneVideoActivity p = open(host.waitFor(CaptureShareActivity.class), R.id.navbar_back_button_tv, PhoneVideoActivity.class);
		p.findViewById(R.id.light_cb).performClick();
		host.waitUntil(() -> camera.param(3).getBoolean(0));
	}

	@Test
	public void recordingMakesAFileThatOpens() {
		PhoneVideoActivity p = play();
		p.findViewById(R.id.record_cb).performClick();
		// Records for 2.5 s of wall-clock time, measured with currentTimeMillis since SystemClock
		// is driven by Robolectric.
		long end = System.currentTimeMillis() + 2500;
		host.waitUntil(() -> System.currentTimeMillis() > end);
		p.findViewById(R.id.record_cb).performClick();
		RecordShareActivity r = host.waitFor(RecordShareActivity.class);
		String path = r.getIntent().getStringExtra("videoPath");
		// The file must be non-empty and have a header NVFileType recognises.
		assertTrue(new File(path).length() > 0);
		assertTrue(NVFileType.getFileHeader(path) != null);
	}

	@Test
	public void talkTurnsTheAudioDirectionOnAndOff() {
		PhoneVideoActivity p = play();
		p.findViewById(R.id.talk_cb).performClick();
		// The first click must set the camera's audio direction to 2 and deliver audio frames; the
		// second must set it back to 1.
		host.waitUntil(() -> camera.audioDirection == 2 && camera.audioFramesReceived > 0);
		p.findViewById(R.id.talk_cb).performClick();
		host.waitUntil(() -> camera.audioDirection == 1);
	}

	@Test
	public void replayPlaysWhatTheCameraServesForThePickedTime() {
		PhoneVideoActivity p = watch(NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL);
		p.findViewById(R.id.ocam_replay_button_id).performClick();
		ReplayTimeActivity r = host.waitFor(ReplayTimeActivity.class);
		((TimePicker) r.findViewById(R.id.tpPicker)).setMinute(0);
		// Expected start: now minus 10 minutes, cut to the whole hour; at 14:05 this gives 13:00,
		// at 14:30 it gives 14:00.
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.MINUTE, -10);
		picked.set(Calendar.MINUTE, 0);
		picked.set(Calendar.SECOND, 0);
		r.findViewById(R.id.back_play).performClick();
		host.waitUntil(() -> host.front() == p && frame(p) != null);
		// Milliseconds are left in picked, but dividing by 1000 truncates them, matching the
		// camera's replay start in seconds.
		assertEquals(picked.getTimeInMillis() / 1000, camera.replayStart);
	}

	@Test
	public void replayWithoutSdCardShowsTheAppsMessage() {
		camera.setSdcard(false);
		// The camera is told it has no SD card before the player opens.
		PhoneVideoActivity p = watch(NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL);
		p.findViewById(R.id.ocam_replay_button_id).performClick();
		assertEquals(p.getString(R.string.notice_camsd_unavail), alertMessage());
		// After the message the player must still be the front activity.
		assertTrue(host.front() == p);
	}

	@Test
	public void cameraWifiIsChangedFromItsSettings() {
		PhoneVideoActivity p = watch(NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL);
		SettingActivity s = open(p, R.id.ocam_setting_id, SettingActivity.class);
		ConfigWifiWifiListActivity w = open(s, R.id.setting_camera_wifi_rl, ConfigWifiWifiListActivity.class);
		ListView list = w.findViewById(R.id.wifilist_listview_id);
		// The network list is loaded in the background; the camera offers two networks, and the
		// second is picked.
		host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.wifi_password)).setText("guest-pass");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(ConfigWifiStatusActivity.class);
		// After the status screen the settings screen must be in front again and show the network
		// the camera joined.
		host.waitUntil(() -> host.front() == s && "standin-guest".equals(((TextView) s.findViewById(R.id.wifi_status_tv)).getText().toString()));
		// The password typed in the dialog must arrive at the camera as string 3 of parameter 5.
		assertEquals("guest-pass", camera.param(5).getString(3));
	}

	@Test
	public void offlineCameraShowsTheAppsMessage() throws Exception {
		// With the camera stopped, the cloud is told it is offline, so the list finds it in the
		// cloud only.
		camera.stop();
		HttpURLConnection c = (HttpURLConnection) new URL(host.cloud.getRoot() + "/standin/devices").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"serialnum\":\"" + SERIAL + "\",\"firmware\":\"0700010001\",\"key\":\"k3y\",\"online\":false}").getBytes());
		}
		// The cloud must accept the registration before the app is launched.
		assertEquals(200, c.getResponseCode());
		PhoneVideoActivity p = watch(NVDeviceNode.NodeReachable.CLOUD);
		p.findViewById(R.id.ocam_play_id).performClick();
		assertEquals(p.getString(R.string.error_notonline_str), alertMessage());
	}
}
