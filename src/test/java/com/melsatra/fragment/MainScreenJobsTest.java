/*
 * Checks the app's main screen from a first-time sign-in: camera lists from cloud and LAN data,
 * shared cameras, pull to refresh, removal, the empty state, the More screen with its cache
 * cleaning, a mandatory update prompt, and the tablet layout with its sliding menus. Each test
 * makes a user straight through the REST client, whose stored token makes later addCamera calls
 * act for that user; signIn then clears the keys and signs in through the app's own account
 * screen. Lists are compared as sorted "name/reachability" strings read from the adapter, and
 * dialogs are answered through ok(), which waits for a showing alert that is not a progress
 * dialog.
 */
package com.melsatra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.AboutActivity;
import com.melsatra.AgreementActivity;
import com.melsatra.AppHost;
import com.melsatra.MoreActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.pojo.client.NVClientVersion;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.widget.PullToRefreshListView;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * LAN is used with a running camera, CLOUD is only registered in the cloud;
	 * "STANDIN000000001".substring(13) is "001", giving the name "cam 001".
	 */
	static final String LAN = "STANDIN000000001", CLOUD = "STANDIN000000002", PASS = "secret1";
	AppHost host;
	String user = "u" + System.nanoTime() % 100000000;

	@Before
	public void start() throws Exception {
		// Only the host is made here; each test decides whether a camera runs and which users
		// exist.
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** a user made through the cloud client, owning the cameras; the client keeps its token */
	private void user(String name, String... serials) throws Exception {
		// The account is created with the MD5 of PASS, the password signIn later types into the
		// app.
		NVRestAPICreateUserResponse r = NVRestFactory.getRestClient().createUser(new NVRestAPICreateUserRequest(name,
				NVBusinessUtilA.getMD5(PASS), name + "@example.com", "test", NVRestFactory.getKeyManager().getClientLocale()));
		// Storing the token makes following REST calls, addCamera included, act for this user.
		NVRestFactory.getKeyManager().storeUserToken(new NVUserToken(r.token, r.userid, r.expires));
		for (String s : serials) {
			addCamera(s);
		}
	}

	private long addCamera(String serial) throws Exception {
		// The LAN serial reuses the device id of the camera the host started; any other serial is
		// first registered in the cloud and takes its id from there.
		long id = serial.equals(LAN) ? host.camera.deviceId : host.cloud.addDevice(serial, "0700010001", "k3y", "127.0.0.1:1");
		NVRestFactory.getRestClient().addDevice(new NVRestAPIAddDeviceRequest(serial, "cam " + serial.substring(13)));
		return id;
	}

	private NetViewActivity signIn() {
		return signIn(NetViewActivity.class);
	}

	/** first start: guide, account screen, sign in; the main screen */
	private <T extends Activity> T signIn(Class<T> main) {
		// Clearing the stored keys makes the launch a first start, so the guide's button leads to
		// the account screen.
		NVRestFactory.getKeyManager().wipeAll();
		host.launch().findViewById(R.id.leve_btn).performClick();
		Activity account = host.waitFor(AccountActivity.class);
		((EditText) account.findViewById(R.id.wel_username_et)).setText(user);
		((EditText) account.findViewById(R.id.wel_password_et)).setText(PASS);
		account.findViewById(R.id.requst_btn).performClick();
		return host.waitFor(main);
	}

	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	/** the rows' names and states, as the list's adapter holds them */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// The list wraps its adapter with header views, so the camera nodes are read from the
		// wrapped adapter.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			NVDeviceNode node = (NVDeviceNode) adapter.getItem(i);
			out.add(node.deviceName + "/" + node.reachable);
		}
		// Sorting makes the comparison independent of row order; List.toString gives the "[a, b]"
		// form the expected strings use.
		Collections.sort(out);
		return out;
	}

	private void waitRows(ListView list, String expected) {
		try {
			host.waitUntil(() -> rows(list).toString().equals(expected));
		} catch (AssertionError e) {
			// On timeout the error names the rows seen last.
			throw new AssertionError("rows " + rows(list), e);
		}
	}

	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs are ignored so a loading spinner is not taken for the alert a test must
		// answer.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	private void ok() {
		host.waitUntil(() -> alert() != null);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myCamerasComeFromTheCloudWithTheLanOnesMergedIn() throws Exception {
		// A camera running on the LAN and also owned in the cloud must show as one row,
		// BOTH_CLOUD_LOCAL, next to the cloud-only one.
		host.startCamera(LAN);
		user(user, LAN, CLOUD);
		NetViewActivity main = signIn();
		waitRows(list(main, R.id.mycam_listview_id), "[cam 001/BOTH_CLOUD_LOCAL, cam 002/CLOUD]");
		// With cameras listed, the empty-state layout must be hidden.
		assertEquals(View.GONE, main.findViewById(R.id.device_default_ll).getVisibility());
		assertTrue(AppHost.texts(main).contains(main.getString(R.string.camera_status_online)));
	}

	@Test
	public void aCameraSharedWithMeAppearsUnderSharedCameras() throws Exception {
		user(user);
		// The friend is created last, so the friend's token is the stored one and owns the camera
		// added next.
		user("friend" + user);
		long id = addCamera(CLOUD);
		// The friend shares that camera with the first user, who then signs in and must see it on
		// the shared tab.
		NVRestFactory.getRestClient().createDeviceSharing(new NVRestAPICreateDeviceSharingRequest(id, user, true));
		NetViewActivity main = signIn();
		main.findViewById(R.id.radio_button1).performClick();
		waitRows(list(main, R.id.myview_listview_id), "[cam 002/CLOUD]");
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		user(user);
		NetViewActivity main = signIn();
		PullToRefreshListView list = (PullToRefreshListView) list(main, R.id.mycam_listview_id);
		// The list is first seen empty, so the camera added next can only appear through the
		// refresh.
		waitRows(list, "[]");
		addCamera(CLOUD);
		long t = SystemClock.uptimeMillis();
		// A drag straight down from y 10 to y 600 pulls the list to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
		waitRows(list, "[cam 002/CLOUD]");
	}

	@Test
	public void removeACameraFromTheList() throws Exception {
		user(user, CLOUD);
		NetViewActivity main = signIn();
		ListView list = list(main, R.id.mycam_listview_id);
		waitRows(list, "[cam 002/CLOUD]");
		// A long click on the camera's row asks for removal; the first ok confirms it.
		list.getChildAt(1).performLongClick();
		ok();
		waitRows(list, "[]");
		// A second alert follows the removal and is answered too; the cloud must then hold no
		// owned cameras.
		ok();
		assertTrue(NVRestFactory.getRestClient().getDevices(new NVRestAPIGetDevicesRequest(
				NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned, NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1)).devices.isEmpty());
	}

	@Test
	public void anEmptyListShowsTheAppsEmptyState() throws Exception {
		user(user);
		NetViewActivity main = signIn();
		host.waitUntil(() -> main.findViewById(R.id.device_default_ll).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.radio_button1).performClick();
		host.waitUntil(() -> AppHost.texts(main).contains(main.getString(R.string.no_data)));
	}

	@Test
	public void moreShowsTheUserAndTheCacheClearsItAndLeadsToItsScreens() throws Exception {
		user(user);
		File cache = new File(NVAppConfig.APP_CACHE_PATH, "x.bin");
		cache.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(cache, "rw")) {
			// 3 << 20 is 3,145,728 bytes, which the More screen shows as "3M".
			f.setLength(3 << 20);
		}
		// The main screen's back button opens the More screen.
		signIn().findViewById(R.id.navbar_back_button_tv).performClick();
		MoreActivity more = host.waitFor(MoreActivity.class);
		TextView size = (TextView) more.findViewById(R.id.data_clean_id);
		host.waitUntil(() -> size.getText().toString().equals("3M"));
		assertTrue(AppHost.texts(more).contains(more.getString(R.string.more_username_pre_str) + user));
		more.findViewById(R.id.data_clean_ll).performClick();
		ok();
		// After cleaning, the size reads "0 M" and the file is gone.
		host.waitUntil(() -> size.getText().toString().equals("0 M"));
		assertFalse(cache.exists());

		more.findViewById(R.id.more_about_rl).performClick();
		host.waitFor(AboutActivity.class).finish();
		host.waitFor(MoreActivity.class).findViewById(R.id.more_agreement_rl).performClick();
		host.waitFor(AgreementActivity.class);
	}

	@Test
	public void aMandatoryUpdateIsOfferedAgainWhenTheMainScreenComesBack() throws Exception {
		user(user);
		// Integer.MAX_VALUE makes any installed version code older, and HIGH makes the update one
		// the app offers as mandatory.
		host.cloud.clientVersion.vcode = Integer.MAX_VALUE;
		host.cloud.clientVersion.level = NVClientVersion.UPDATE_LEVEL.HIGH;
		NetViewActivity main = signIn();
		ok();   // to the browser, which is not here
		shadowOf(Looper.getMainLooper()).idle();
		// Answering the prompt starts a view intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// Leaving for More and coming back to the main screen must bring the prompt up again.
		main.findViewById(R.id.navbar_back_button_tv).performClick();
		host.waitFor(MoreActivity.class).findViewById(R.id.back_button_tv).performClick();
		host.waitFor(NetViewActivity.class);
		ok();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the second started intent off the queue so it is not left for later checks.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		// the update is out: a check from More keeps the app's answer current for later starts
		host.cloud.clientVersion.vcode = 1;
		main.findViewById(R.id.navbar_back_button_tv).performClick();
		// The version check from More must also show an alert, which is answered.
		host.waitFor(MoreActivity.class).findViewById(R.id.more_version_check_rl).performClick();
		ok();
	}

	@Test
	@Config(qualifiers = "large")
	public void theTabletOpensPadVideoWithItsSlidingMenusAndRenamesACamera() throws Exception {
		user(user, CLOUD);
		// The large screen qualifier makes sign-in land on PadVideoActivity instead of
		// NetViewActivity.
		PadVideoActivity pad = signIn(PadVideoActivity.class);
		ListView list = list(pad, R.id.mycam_listview_id);
		waitRows(list, "[cam 002/CLOUD]");
		View body = pad.findViewById(R.id.view_body), more = pad.findViewById(R.id.more_fragment), setting = pad.findViewById(R.id.camra_seting);
		pad.findViewById(R.id.more_cb).performClick();
		host.front();
		// The more menu slides the body to the right (positive left edge); the settings menu,
		// opened next, slides it to the left (negative left edge).
		assertTrue(body.getLeft() > 0 && more.getVisibility() == View.VISIBLE && setting.getVisibility() != View.VISIBLE);
		assertTrue(AppHost.texts(pad).contains(pad.getString(R.string.more_username_pre_str) + user));
		pad.findViewById(R.id.more_cb).performClick();
		pad.findViewById(R.id.setting_tv_cb).performClick();
		host.front();
		assertTrue(body.getLeft() < 0 && setting.getVisibility() == View.VISIBLE && more.getVisibility() != View.VISIBLE);

		pad.findViewById(R.id.setting_caminfo_rl).performClick();
		host.waitUntil(() -> alert() != null);
		((EditText) shadowOf(alert()).getView()).setText("porch");
		ok();
		TextView name = (TextView) pad.findViewById(R.id.setting_cam_name);
		host.waitUntil(() -> name.getText().toString().equals("porch"));
		((PullToRefreshListView) list).clickRefresh();
		waitRows(list, "[porch/CLOUD]");
	}
}
