package com.melsatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The alarm jobs, from the app's start, against the cloud stand-in's alarms and object store. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
	/**
	 * Every test uses this one serial, so the app's static device list can still hold the last
	 * test's camera under the same id until this test's list arrives.
	 */
	static final String SERIAL = "ALRM000000000001";
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long DAY = 86400000L;
	AppHost host;
	long deviceId;
	String firmware;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** a signed-in user (stored as the app's sign-in stores it) who owns one camera */
	private void signUp(String firmware) throws Exception {
		// A fresh user per test: "a" plus up to eight digits of nanoTime, e.g. 123456789012 %
		// 100000000 gives "a56789012".
		AppHost.signIn("a" + System.nanoTime() % 100000000);
		this.firmware = firmware;
		// The cloud learns of the serial first; the user then adds the camera by that serial under
		// the name "garden".
		deviceId = host.cloud.addDevice(SERIAL, firmware, "k", "127.0.0.1:1");
		rest().addDevice(new NVRestAPIAddDeviceRequest(SERIAL, "garden"));
	}

	/** the time of the camera's latest picture: now, but at least two minutes into today so that all of today's fit */
	private static long now() {
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		today.set(java.util.Calendar.MINUTE, 2);
		return Math.max(System.currentTimeMillis(), today.getTimeInMillis());
	}

	private static NVRestClient rest() {
		return NVRestFactory.getRestClient();
	}

	/**
	 * Turns the checked exception into an AssertionError so this can run inside a waitUntil
	 * condition.
	 */
	private static int daysInCloud() {
		try {
			return rest().getAlarmInfo().alarmInfos.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** what the camera posts: a picture at a time (into an alarm, or a new one) */
	private Map<String, Object> post(String kind, long time, Object alarm, int shade) throws Exception {
		Map<String, String> q = new HashMap<>();
		q.put("time", "" + time);
		// With no alarm id the post opens a new alarm; with one it adds an event to that alarm.
		if (alarm != null) {
			q.put("alarm", "" + alarm);
		}
		// The returned map carries at least "key", the picture's object key, and "alarmid", for
		// later posts into the same alarm.
		return host.cloud.post(SERIAL, kind, q, jpeg(shade));
	}

	/**
	 * Only pixel (0,0) takes the shade. A cached file is compared with a fresh jpeg(2), so
	 * encoding the same image twice must give the same bytes.
	 */
	private static byte[] jpeg(int shade) throws Exception {
		BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, shade);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** the main screen, once the camera list is in, switched to a tab */
	private NetViewActivity tab(int radio) {
		host.launch();
		NetViewActivity main = host.waitFor(NetViewActivity.class);
		// this start's cloud list (the app's static list still holds the last test's camera of the same id)
		host.waitUntil(() -> NVDeviceNodeManager.getNVDevice(deviceId) != null
				&& firmware.equals(NVDeviceNodeManager.getNVDevice(deviceId).currentFirmware));
		main.findViewById(radio).performClick();
		// Runs the tab click's consequences before the caller reads the screen.
		host.front();
		return main;
	}

	/** the rows of a pull-to-refresh list, without its header and footer */
	private static int rows(ListView list) {
		// For example, an adapter count of 4 with one header and one footer gives 2 rows. Row
		// positions start at 1 because the header sits at 0.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private ListView alarmList(NetViewActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.movelist_listview_id)).getRefreshableView();
	}

	/** a row of a list, laid out, clicked as a tap does */
	private static void tap(AdapterView<?> list, int position) {
		// Rows exist as children only once laid out.
		layOut(list);
		// getChildAt takes a child index, so the adapter position is shifted by the first visible
		// position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	private static void layOut(View v) {
		// A fixed 480 × 4000 area leaves room for every row as a child.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** the events' grid of the camera's one day in the alarm list */
	private GridView grid() {
		ListView list = alarmList(tab(R.id.radio_button2));
		// Position 0 is the header, so the single day row is at position 1.
		host.waitUntil(() -> rows(list) == 1);
		tap(list, 1);
		return ((PullToRefreshGridView) host.waitFor(AlarmGridActivity.class).findViewById(R.id.exp_listview)).getRefreshableView();
	}

	private File cached(Map<String, Object> posted) {
		// The app caches each picture under its object key in IMAGE_PATH.
		return new File(NVAppConfig.IMAGE_PATH + posted.get("key"));
	}

	@Test
	public void alarmListShowsEachCamerasAlarmsByDate() throws Exception {
		signUp("0700010001");
		long now = now();
		// Two alarms today and one two days ago give two rows: today with 2, earlier with 1.
		post("alarms", now - 60000, null, 1);
		post("alarms", now, null, 2);
		post("alarms", now - 2 * DAY, null, 3);

		ListView list = alarmList(tab(R.id.radio_button2));
		host.waitUntil(() -> rows(list) == 2);
		// Texts are collected only from laid-out views.
		layOut(list);
		String shown = AppHost.texts(host.top()).toString();
		assertTrue(shown, shown.contains("garden Today") && shown.contains("2 alarms") && shown.contains("garden Earlier")
				&& shown.contains("1 alarms"));
	}

	@Test
	public void openingAnAlarmShowsItsEventsAndPictures() throws Exception {
		signUp("0700010001");   // firmware below 924: the events' grid
		long now = now();
		Map<String, Object> first = post("alarms", now - 1000, null, 1);
		// Posted into the first alarm, so the grid shows one alarm's two events.
		Map<String, Object> second = post("alarms", now, first.get("alarmid"), 2);

		GridView events = grid();
		host.waitUntil(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
		layOut(events);
		host.waitUntil(() -> cached(first).exists() && cached(second).exists()
				&& ((LoadImage) events.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
		// The cached file holds exactly the posted bytes.
		assertArrayEquals(jpeg(2), Files.readAllBytes(cached(second).toPath()));
	}

	@Test
	public void aPictureOpensFullScreenAndIsSavedAndShared() throws Exception {
		signUp("0700010001");
		Map<String, Object> posted = post("alarms", System.currentTimeMillis(), null, 1);
		GridView events = grid();
		host.waitUntil(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1 && cached(posted).exists());
		tap(events, 0);
		AlarmShowActivity show = host.waitFor(AlarmShowActivity.class);

		show.findViewById(R.id.capture_opt_save_id).performClick();
		// Saved pictures go to a folder for this device; one save makes one file.
		File saved = new File(CaptureShareActivity.getLocalAlamParentPath(deviceId));
		host.waitUntil(() -> saved.list() != null && saved.list().length == 1);

		show.findViewById(R.id.navbar_next_button_tv).performClick();
		// Sharing starts a chooser; the send intent is inside it, and its stream is the cached
		// file.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(cached(posted)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void thePictureSwipedToIsSavedAfterTheFirst() throws Exception {
		signUp("0700010001");
		long now = now();
		Map<String, Object> first = post("alarms", now - 1000, null, 1);
		Map<String, Object> second = post("alarms", now, first.get("alarmid"), 2);
		GridView events = grid();
		host.waitUntil(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2 && cached(first).exists() && cached(second).exists());
		tap(events, 0);
		AlarmShowActivity show = host.waitFor(AlarmShowActivity.class);
		String saved = show.getString(R.string.media_lib_scuess);
		// The baseline count lets the waits below count only this test's toasts.
		int toasts = ShadowToast.shownToastCount();

		show.findViewById(R.id.capture_opt_save_id).performClick();
		host.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals(saved, ShadowToast.getTextOfLatestToast());
		// the pages are the tapped picture, then each picture of the grid
		((PullToRefreshViewPager) show.findViewById(R.id.vPager)).getRefreshableView().setCurrentItem(2);
		show.findViewById(R.id.capture_opt_save_id).performClick();
		host.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(saved, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectAndDeleteEventsAndWholeDays() throws Exception {
		signUp("0700011000");   // firmware 924 and later: alarms with their events
		long now = now();
		// One alarm with two events today and one alarm two days ago.
		Map<String, Object> a = post("alarms", now - 5000, null, 1);
		post("alarms", now - 4000, a.get("alarmid"), 2);
		post("alarms", now - 2 * DAY, null, 3);

		ListView list = alarmList(tab(R.id.radio_button2));
		host.waitUntil(() -> rows(list) == 2);
		// Row 1 is today, the row after the header.
		tap(list, 1);
		AlarmEventExpandActivity alarms = host.waitFor(AlarmEventExpandActivity.class);
		ExpandableListView groups = ((PullToRefreshExpandableListView) alarms.findViewById(R.id.exp_listview)).getRefreshableView();
		host.waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 1);
		// Edit mode comes first so the tap below selects an event for deleting.
		alarms.findViewById(R.id.edit_tv).performClick();
		groups.expandGroup(0);
		layOut(groups);
		host.waitUntil(() -> {
			layOut(groups);
			// Child 0 is the group header; child 1 is the expanded group's grid.
			GridView g = (GridView) groups.getChildAt(1).findViewById(R.id.gridView1);
			return g.getAdapter().getCount() == 2;
		});
		Thread.sleep(500);   // each layout of the list asked for the day's events until one answered: the other answers come in first
		host.front();
		layOut(groups);
		GridView events = (GridView) groups.getChildAt(1).findViewById(R.id.gridView1);
		tap(events, 0);
		alarms.findViewById(R.id.del_btn).performClick();
		host.waitUntil(() -> NVAlarmManager.getNVAlarmManager().alarmEventList().size() == 1);
		// Today's alarm is left with one event in the cloud.
		assertEquals(1, rest().getAlarmInfo().alarmInfos.stream().filter(i -> i.count == 1 && i.time > now - DAY).count());

		alarms.findViewById(R.id.navbar_next_button_tv).performClick();   // done
		ListView days = alarmList(host.waitFor(NetViewActivity.class));
		host.waitUntil(() -> rows(days) == 2);
		layOut(days);
		// Position 2 is the earlier day's row, after the header and today's row.
		days.getOnItemLongClickListener().onItemLongClick(days, days.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(() -> daysInCloud() == 1);
		host.top().findViewById(R.id.more_btn).performClick();   // reload, after the one the return started
		host.waitUntil(() -> rows(days) == 1);
	}

	@Test
	public void anAccountWithNoAlarmsShowsTheEmptyState() throws Exception {
		signUp("0700010001");
		NetViewActivity main = tab(R.id.radio_button2);
		host.waitUntil(() -> main.findViewById(R.id.empty_view).isShown());
		assertEquals(0, rows(alarmList(main)));
		assertEquals(main.getString(R.string.no_data), ((TextView) main.findViewById(R.id.empty_view)).getText().toString());
	}
}
