/*
 * Exercises the media library end to end: before each test a new user signs up through the account
 * screen and reaches the main screen. Snapshots and recordings are made with CamPlayerModel, then
 * saved from the capture, alarm or record share screens. The library is opened through More. A tab
 * is found by its fragment's mode; the asserted paths show that mode 3 holds snapshots, 2 alarm
 * pictures and 1 videos. Each tab is read only after its spinner is gone. The tests cover saving,
 * paging, full-screen viewing, favourites, deletion, sharing through the system chooser, and empty
 * tabs, including when external storage is removed.
 */
package com.melsatra.fragment.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melsatra.AlarmShowActivity;
import com.melsatra.AppHost;
import com.melsatra.CaptureShareActivity;
import com.melsatra.MoreActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.RecordShareActivity;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.android.media.player.fragment.CamPlayerModel;
import com.melsatra.app.NetViewApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.sqlite.NVDbException;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryJobsTest {
	AppHost host;
	Activity main;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.launch().findViewById(R.id.leve_btn).performClick();
		AccountActivity account = host.waitFor(AccountActivity.class);
		account.findViewById(R.id.wel_tosignup_tv).performClick();
		String user = "m" + System.nanoTime() % 100000000;
		((EditText) account.findViewById(R.id.wel_username_et)).setText(user);
		((EditText) account.findViewById(R.id.wel_password_et)).setText("secret1");
		((EditText) account.findViewById(R.id.wel_password2_et)).setText("secret1");
		((EditText) account.findViewById(R.id.wel_email_et)).setText(user + "@example.com");
		account.findViewById(R.id.requst_btn).performClick();
		main = host.waitFor(NetViewActivity.class);
	}

	@After
	public void stop() {
		host.stop();
	}

	/** a snapshot as the player writes it from a frame of live video (into its folder, which it makes with mkdir only) */
	private String snapshot() {
		new File(NVAppConfig.APP_CACHE_PATH).mkdirs();
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		CamPlayerModel model = new CamPlayerModel(main, null, null);
		model.saveCaptureImage(frame);
		// The caller gets the path the model saved to, which the share screens take as their
		// source file.
		return model.getCurrCapturePath();
	}

	private String recording() throws Exception {
		new File(NVAppConfig.APP_CACHE_PATH).mkdirs();
		CamPlayerModel model = new CamPlayerModel(main, null, null);
		model.prepareRecordPath();
		// Only a few header bytes are written; the tests check paths, types and playback start,
		// not the content.
		try (FileOutputStream out = new FileOutputStream(model.getvideoPath())) {
			out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
		}
		return model.getvideoPath();
	}

	/** taps save on the share screen in front, waits for its toast and goes back */
	private void save(int saveId) {
		// Clearing old toasts makes the wait below see only the toast from this save.
		ShadowToast.reset();
		host.front().findViewById(saveId).performClick();
		host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.media_lib_scuess), ShadowToast.getTextOfLatestToast());
		// The share screen stays open after saving, so it is closed here to return to the main
		// screen for the next step.
		host.top().finish();
		host.waitFor(NetViewActivity.class);
	}

	private MediaLibraryActivity library() {
		host.top().findViewById(R.id.navbar_back_button_tv).performClick();
		host.waitFor(MoreActivity.class).findViewById(R.id.info_manager_ll).performClick();
		return host.waitFor(MediaLibraryActivity.class);
	}

	/** the grid of one tab, once its list is loaded */
	private MediaLibraryGridFragment tab(MediaLibraryActivity a, int type) {
		for (Object f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof MediaLibraryGridFragment && ((MediaLibraryGridFragment) f).getMode() == type) {
				MediaLibraryGridFragment g = (MediaLibraryGridFragment) f;
				// The spinner being GONE is the sign that the tab's list has loaded; reading paths
				// earlier could see an empty adapter.
				host.waitUntil(() -> child(g, ProgressBar.class).getVisibility() == View.GONE);
				return g;
			}
		}
		// Thrown when no attached grid fragment has the requested mode.
		throw new AssertionError("no tab " + type);
	}

	/** the empty-state text or the spinner of a tab */
	private static <T extends View> T child(MediaLibraryGridFragment g, Class<T> cls) {
		// loadingRelativeLayout holds both the spinner and the empty-state text, so the first
		// child of the requested class is returned.
		for (int i = 0; i < g.loadingRelativeLayout.getChildCount(); i++) {
			if (cls.isInstance(g.loadingRelativeLayout.getChildAt(i))) {
				return cls.cast(g.loadingRelativeLayout.getChildAt(i));
			}
		}
		throw new AssertionError(cls);
	}

	/** a finger drags the grid up from its middle and lets go */
	private static void pullUp(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// dy runs 0, 40, … 800, so 21 move events carry the finger 800 pixels up in steps instead
		// of one jump.
		for (int dy = 0; dy <= 800; dy += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 800, 0));
	}

	private static List<String> paths(MediaLibraryGridFragment g) {
		List<String> out = new ArrayList<>();
		for (NMediaFile f : g.adapter.getList()) {
			out.add(f.getPath());
		}
		return out;
	}

	private void open(MediaLibraryGridFragment g, int position) {
		// Clicks through the grid inside the pull-to-refresh wrapper, with no item view, which is
		// enough to reach its click listener.
		g.gridView.getRefreshableView().performItemClick(null, position, position);
	}

	private void confirm(boolean ok) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.if_del), shadowOf(d).getMessage().toString());
		// true presses the positive button and deletes; false presses the negative one and
		// cancels.
		d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		host.front();
	}

	/** the chooser the app started: the file it hands on and its type */
	private static String shared() {
		// The app starts ACTION_SEND wrapped in a chooser; the result is "path type", e.g. the
		// snapshot path followed by " image/jpeg".
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath() + " " + send.getType();
	}

	@Test
	public void snapshotAlarmPictureAndRecordingAreSavedIntoTheirTabs() throws Exception {
		String shot = snapshot();
		CaptureShareActivity.gotoCaptureShareActivity(main, shot);
		save(R.id.capture_opt_save_id);
		AlarmShowActivity.goToAlarmShowActivity(1000L, 0, main, snapshot(), "", null);
		save(R.id.capture_opt_save_id);
		RecordShareActivity.gotoRecodShareActivity(main, recording(), "Netvue.mp4");
		save(R.id.record_opt_save_id);

		MediaLibraryActivity a = library();
		// Reading each tab in turn also checks that each kind of file reached only its own tab.
		List<String> shots = paths(tab(a, 3)), alarms = paths(tab(a, 2)), videos = paths(tab(a, 1));
		assertEquals(1, shots.size());
		assertTrue(shots.get(0).startsWith(NVAppConfig.MEDIALIB_SCREENSHOT_PATH));
		// Equal lengths show the library holds a full copy of the snapshot, not an empty file.
		assertEquals(new File(shot).length(), new File(shots.get(0)).length());
		assertEquals(1, alarms.size());
		assertTrue(alarms.get(0).startsWith(NVAppConfig.MEDIALIB_ALAM_PATH));
		assertEquals(1, videos.size());
		// Videos go into a folder named after the user's uid under the video path.
		assertTrue(videos.get(0).startsWith(NVAppConfig.MEDIALIB_VIDEO_PATH + NetViewApp.getUid() + "/"));
	}

	@Test
	public void aTabListsNewestFirstTwelveAtATimeAndPullUpAddsTheNextPage() throws Exception {
		List<String> newestFirst = new ArrayList<>();
		// Fourteen rows are written with mid from 14000 down to 1000, so the list is built in the
		// order a newest-first query should return.
		for (int i = 14; i >= 1; i--) {
			NMediaFile f = new NMediaFile(NVAppConfig.MEDIALIB_SCREENSHOT_PATH + i + ".jpg", 3);
			f.setMid(i * 1000L);
			MediaDataBase.getInstanc(main).updateNMediaFile(f, NetViewApp.getUid());
			newestFirst.add(f.getPath());
		}
		MediaLibraryGridFragment g = tab(library(), 3);
		// The first page holds 12 rows: mid 14000 down to 3000.
		assertEquals(newestFirst.subList(0, 12), paths(g));

		// Selecting position 11, the last of the first page, puts the grid at its end so the pull
		// up asks for the next page.
		g.gridView.getRefreshableView().setSelection(11);
		host.front();
		pullUp(g.gridView);
		host.waitUntil(() -> g.adapter.getCount() == 14);
		// The second page adds the two rows left, mid 2000 and 1000, after the first twelve.
		assertEquals(newestFirst, paths(g));
	}

	@Test
	public void aPictureOpensFullScreenAndAVideoPlays() throws Exception {
		CaptureShareActivity.gotoCaptureShareActivity(main, snapshot());
		save(R.id.capture_opt_save_id);
		RecordShareActivity.gotoRecodShareActivity(main, recording(), "Netvue.mp4");
		save(R.id.record_opt_save_id);
		MediaLibraryActivity a = library();

		MediaLibraryGridFragment shots = tab(a, 3);
		NMediaFile shot = shots.adapter.getItem(0);
		open(shots, 0);
		MediaImageScanActivity scan = host.waitFor(MediaImageScanActivity.class);
		// Only one snapshot was saved, so the full-screen pager has one page, and that page is the
		// grid's first item.
		assertEquals(1, scan.adapter.getCount());
		assertEquals(shot.getPath(), scan.currFile.getPath());
		assertFalse(((TextView) scan.findViewById(R.id.title_tv)).getText().toString().isEmpty());
		scan.findViewById(R.id.navbar_back_button_tv).performClick();
		host.waitFor(MediaLibraryActivity.class);

		MediaLibraryGridFragment videos = tab(a, 1);
		open(videos, 0);
		MediaVideoScanActivity play = host.waitFor(MediaVideoScanActivity.class);
		VideoView v = (VideoView) play.findViewById(R.id.record_video_id);
		assertEquals(videos.adapter.getItem(0).getPath(), shadowOf(v).getVideoPath());
		assertTrue(v.isPlaying());
	}

	@Test
	public void favouritesAreMarkedAndUnmarked() throws Exception {
		CaptureShareActivity.gotoCaptureShareActivity(main, snapshot());
		save(R.id.capture_opt_save_id);
		MediaLibraryActivity a = library();
		MediaDataBase db = MediaDataBase.getInstanc(a);

		open(tab(a, 3), 0);
		CheckBox love = (CheckBox) host.waitFor(MediaImageScanActivity.class).findViewById(R.id.love_cb);
		love.performClick();
		// Ticking the heart writes the favourite at once; the query runs without leaving the
		// screen.
		assertEquals(1, db.getCollectList(NetViewApp.getUid(), 12, 0).size());
		host.top().finish();
		// Reopening from a freshly loaded grid shows that the mark was stored, not just held by
		// the check box.
		open(tab(host.waitFor(MediaLibraryActivity.class), 3), 0);
		love = (CheckBox) host.waitFor(MediaImageScanActivity.class).findViewById(R.id.love_cb);
		assertTrue(love.isChecked());
		love.performClick();
		assertEquals(0, db.getCollectList(NetViewApp.getUid(), 12, 0).size());
	}

	@Test
	public void selectedItemsAreDeleted() throws Exception {
		String shot = snapshot();
		for (int i = 0; i < 2; i++) {
			CaptureShareActivity.gotoCaptureShareActivity(main, shot);
			save(R.id.capture_opt_save_id);
			Thread.sleep(1000);
		}
		MediaLibraryActivity a = library();
		MediaLibraryGridFragment g = tab(a, 3);
		GridView gv = g.gridView.getRefreshableView();
		NMediaFile first = g.adapter.getItem(0), second = g.adapter.getItem(1);

		// a long press selects the item and asks; cancelled, it stays selected with its remove button shown
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 0, 0);
		confirm(false);
		View item = g.adapter.getView(0, null, gv);
		// The view is built again from the adapter, so this checks the adapter's own selection
		// state after the cancel.
		assertEquals(View.VISIBLE, item.findViewById(R.id.remove_btn).getVisibility());
		item.findViewById(R.id.remove_btn).performClick();
		confirm(true);
		host.waitUntil(() -> g.adapter.getCount() == 1 && !first.exists());   // the file goes on a thread of its own

		// the full-screen picture deletes itself and closes
		open(g, 0);
		host.waitFor(MediaImageScanActivity.class).findViewById(R.id.del_cb).performClick();
		confirm(true);
		host.waitFor(MediaLibraryActivity.class);
		// the rows go after the files, on the manager's thread, and the grid may reload before that: wait for them, then leave and come back
		MediaDataBase db = MediaDataBase.getInstanc(a);
		host.waitUntil(() -> {
			try {
				return !second.exists() && db.getNMediaFileList(3, NetViewApp.getUid(), 12, 0).isEmpty();
			} catch (NVDbException e) {
				throw new AssertionError(e);
			}
		});
		// Coming back through More builds a new grid, so its empty result comes from the database,
		// not from the old adapter.
		MediaLibraryGridFragment back = tab(library(), 3);
		assertEquals(0, back.adapter.getCount());
		assertEquals(View.VISIBLE, child(back, TextView.class).getVisibility());
	}

	@Test
	public void shareHandsTheFileToTheSystemsChooser() throws Exception {
		String shot = snapshot();
		CaptureShareActivity.gotoCaptureShareActivity(main, shot);
		host.front().findViewById(R.id.navbar_next_button_tv).performClick();
		// On the capture screen, sharing hands on the original snapshot file, not a library copy.
		assertEquals(shot + " image/jpeg", shared());
		save(R.id.capture_opt_save_id);
		String video = recording();
		RecordShareActivity.gotoRecodShareActivity(main, video, "Netvue.mp4");
		host.front().findViewById(R.id.navbar_next_button_tv).performClick();
		assertEquals(video + " video/mp4", shared());
		save(R.id.record_opt_save_id);

		MediaLibraryActivity a = library();
		MediaLibraryGridFragment shots = tab(a, 3);
		open(shots, 0);
		host.front().findViewById(R.id.share_cb).performClick();
		// From the library, sharing hands on the saved copy's path.
		assertEquals(shots.adapter.getItem(0).getPath() + " image/jpeg", shared());
	}

	@Test
	public void anEmptyTabShowsTheEmptyStateAlsoWithoutStorage() {
		MediaLibraryActivity a = library();
		for (int type : new int[]{3, 2, 1}) {
			TextView text = child(tab(a, type), TextView.class);
			assertEquals(View.VISIBLE, text.getVisibility());
			assertEquals(a.getString(R.string.no_data), text.getText().toString());
		}
		a.finish();
		host.waitFor(MoreActivity.class);

		// With storage removed, the library must still open and show the empty state instead of
		// failing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.top().findViewById(R.id.info_manager_ll).performClick();
		TextView text = child(tab(host.waitFor(MediaLibraryActivity.class), 3), TextView.class);
		assertEquals(a.getString(R.string.no_data), text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
	}
}
