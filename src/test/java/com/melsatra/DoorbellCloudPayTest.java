/*
 * Runs doorbell calls, cloud clip lists and card payments against host.cloud, starting from the
 * app's launch. start adds BELL to the cloud and registers it to a new user under the name "Door"
 * before the launch, so the device list shows it. The helpers find views by exact text or by class
 * through a depth-first walk of the view tree, fill in the card form, lay out list rows so they
 * exist, build and post doorbell clips, buy a month through REST, and raise a ring as a cloud
 * event followed by a JPush broadcast. The tests then click through the screens and check both
 * what the UI shows and what the cloud recorded.
 */
package com.melsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvenix.transaction.SERVICE_PERIOD;
import com.belvenix.transaction.USAGE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatra.activity.pay.CardBindActivity;
import com.melsatra.activity.pay.CardListBindActivity;
import com.melsatra.activity.pay.CardListPayActivity;
import com.melsatra.activity.pay.PayActivity;
import com.melsatra.activity.pay.PayDayInfoActivity;
import com.melsatra.activity.pay.PaySelectionActivity;
import com.melsatra.activity.ring.RingCallActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.adapter.CardListAdapter;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateBankCardRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateTransactionRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDoorBellEventsRequest;
import com.melsatra.manager.NVAppManager;
import com.melsatra.widget.VideoPlayView;
import com.obbelio.R;
import com.stripe.android.Stripe;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jpush.android.api.JPushInterface;
import standin.camera.CameraStandIn;

/** Doorbell calls, cloud clips and paying for them with a card, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellCloudPayTest {
	static final String BELL = "0711000000000012";
	AppHost host;
	String user = "u" + System.nanoTime() % 100000000;
	/**
	 * The cloud's id for BELL, which ring sends as the push message's deviceID.
	 */
	long bell;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		AppHost.signIn(user);   // the splash then goes straight to the main screen
		bell = host.cloud.addDevice(BELL, "0701090001", "k12", "127.0.0.1:1");
		// Registering the device under the name "Door" is what lets player() find it by that text.
		rest().addDevice(new NVRestAPIAddDeviceRequest(BELL, "Door"));
		host.launch();
	}

	@After
	public void stop() {
		host.stop();
	}

	private static NVRestClient rest() {
		return NVRestFactory.getRestClient();
	}

	/** clicks the view showing the text, or the nearest of its parents that takes clicks */
	private void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// The label itself often has no listener, so the walk climbs to the first ancestor that
		// has one, such as the list row. The text has to be found, because find returns null
		// otherwise.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * A depth-first search in child order that returns the first TextView whose whole text equals
	 * the given text. A partial match does not count.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * The same walk matched by type. The starting view itself is checked first, and if nothing
	 * matches the result is null.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** the message of the alert in front, closed by its button */
	private String alertMessage() {
		// Waits on the latest dialog of any kind, so a date picker or progress dialog is passed
		// over until an alert shows. This version does not wait for the alert to close.
		host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/** the doorbell's player, from the list of my cameras */
	private PhoneVideoActivity player() {
		host.waitUntil(() -> find(host.front().getWindow().getDecorView(), "Door") != null);
		click(host.front(), "Door");
		return host.waitFor(PhoneVideoActivity.class);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** types the card's fields into the card form and picks its expiry in the form's date dialog */
	private void fillCard(CardBindActivity bind, String number, String cvc) {
		((EditText) bind.findViewById(R.id.et_card_id_0)).setText(number);
		((EditText) bind.findViewById(R.id.et_card_cvc)).setText(cvc);
		// Clicking the date field opens a DatePickerDialog, which the next line fetches as the
		// latest dialog.
		bind.findViewById(R.id.et_card_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument in DatePicker is 0-based, so this sets 1 May 2031.
		d.updateDate(2031, 4, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.front();
	}

	private static View row(ListView list, int i) {
		// The list is measured and laid out at 480 by 800 so that it creates child rows. The lists
		// here hold two adapter items beyond the data, so the tests compare getCount() - 2 and
		// reach the first data row at index 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	/** the player's cloud tab */
	private void cloudTab() {
		player().findViewById(R.id.ocam_cloud_video_button_id).performClick();
	}

	/** the plans, from the cloud tab of a device without service */
	private PaySelectionActivity plans() {
		cloudTab();
		host.waitFor(PayDayInfoActivity.class).findViewById(R.id.buy_btn).performClick();
		return host.waitFor(PaySelectionActivity.class);
	}

	/** a doorbell clip as the doorbell uploads it: a zip holding its video frames, each behind its length */
	private static byte[] clip() throws Exception {
		// Builds ten frames of 160 by 120 pixels. Each fills its luma plane with (byte) (i * 4 -
		// 100), for example -100 for i = 0 and -64 for i = 9, so each frame differs from the one
		// before it.
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture picture = Picture.create(160, 120, ColorSpace.YUV420J);
		ByteArrayOutputStream nvt = new ByteArrayOutputStream();
		for (int i = 0; i < 10; i++) {
			Arrays.fill(picture.getPlaneData(0), (byte) (i * 4 - 100));
			// The output buffer is 160 * 120 * 3 = 57600 bytes for each encoded frame.
			EncodedFrame f = encoder.encodeFrame(picture, ByteBuffer.allocate(160 * 120 * 3));
			// Wraps the H.264 data in an NVCameraMediaFrame whose time is i * 100 and whose
			// key-frame flag comes from the encoder.
			byte[] raw = new NVCameraMediaFrame(true, f.isKeyFrame(), i * 100, NIOUtils.toArray(f.getData())).encode().getRawdata();
			// Writes the length as four bytes, least significant first. A length of 300 (0x12C),
			// for example, is written as 0x2C, 0x01, 0, 0.
			nvt.write(new byte[] {(byte) raw.length, (byte) (raw.length >> 8), (byte) (raw.length >> 16), (byte) (raw.length >> 24)});
			nvt.write(raw);
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			// The zip holds a single entry with this name, containing every length-prefixed frame
			// in order.
			z.putNextEntry(new ZipEntry("CAMERA_DATA_VIDEO_1.nvt3"));
			z.write(nvt.toByteArray());
		}
		return zip.toByteArray();
	}

	private void postClip(String uid, long start) throws Exception {
		// The uid and start values go to the cloud as query fields, and the uid is what later
		// appears as the event's uniqueID.
		Map<String, String> q = new HashMap<>();
		q.put("uid", uid);
		q.put("start", "" + start);
		host.cloud.post(BELL, "doorbell", q, clip());
	}

	/** a card bound earlier and a month bought with it */
	private void buyMonth() throws Exception {
		// Binds a card through REST and then charges 2.0 for a monthly cloud-recording plan,
		// skipping the card and payment screens.
		rest().bindBankCard(new NVRestAPICreateBankCardRequest("4242424242424242", "tok_earlier", "Visa"));
		NVRestAPICreateTransactionRequest t = new NVRestAPICreateTransactionRequest();
		t.cardNumber = "4242424242424242";
		t.amount = 2.0f;
		t.usage = USAGE.CLOUD_RECORDING;
		t.period = SERVICE_PERIOD.MONTHLY;
		// The first owned device, which in these tests is BELL, since buyMonth is called before
		// any other device is added.
		t.deviceID = rest().getDevices(new NVRestAPIGetDevicesRequest(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned,
				NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1)).devices.get(0).deviceID;
		rest().makeBankCardTransaction(t);
	}

	/** the stand-in camera posts a doorbell call; the push service sends its message to the app's receiver */
	private void ring(CameraStandIn camera) {
		ring(camera.serialNumber, camera.deviceId, camera.getTcpPort());
	}

	private void ring(String serialNumber, long deviceId, int port) {
		Map<String, String> q = new HashMap<>();
		q.put("param", "{\"param\":[{\"ticket\":\"t1\",\"addr\":\"127.0.0.1\",\"port\":" + port + ",\"type\":1}],\"callType\":0}");
		Object id = host.cloud.post(serialNumber, "events", q, null).get("eventid");
		// The broadcast carries a DOOR_BELL_V2 message with the event id, the device id and the
		// current time. This is what opens RingCallActivity.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.obbelio")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"collapse_key\":\"DOOR_BELL_V2\",\"data\":{\"id\":" + id + ",\"deviceID\":" + deviceId
				+ ",\"time\":" + System.currentTimeMillis() + ",\"alert\":\"Bell\"}}"));
	}

	@Test
	public void addAnInvalidThenAValidCardListAndRemoveIt() throws Exception {
		host.front().findViewById(R.id.navbar_back_button_tv).performClick();
		host.waitFor(MoreActivity.class).findViewById(R.id.info_card_ll).performClick();
		CardBindActivity bind = host.waitFor(CardBindActivity.class);
		fillCard(bind, "4242 4242 4242 4241", "123");
		bind.findViewById(R.id.bind_btn).performClick();
		// The first number differs from the second only in its last digit, and the app refuses it
		// with this message.
		assertEquals("Invalid card number", alertMessage());

		// Without an issued token, binding fails with "Invalid request", as buyingUnpaidFails...
		// shows.
		Stripe.issueToken("tok_test_1");
		fillCard(bind, "4242 4242 4242 4242", "123");
		bind.findViewById(R.id.bind_btn).performClick();
		CardListBindActivity list = host.waitFor(CardListBindActivity.class);
		assertEquals("4242424242424242", rest().getBankCardList().cards.get(0).cardNumber);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.m_listview)).getRefreshableView();
		host.waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);
		// The number is shown masked: the first two and last four digits are visible.
		assertEquals("Card 42**  ****  ****  4242", ((TextView) row(rows, 1).findViewById(R.id.tv_card_id)).getText().toString());

		list.findViewById(R.id.navbar_next_button_tv).performClick();
		// row() lays the list out again, so the delete icon is taken from the row as it is after
		// the nav bar click.
		row(rows, 1).findViewById(R.id.del_im).performClick();
		host.waitUntil(() -> rows.getAdapter().getCount() - 2 == 0);
		assertTrue(rest().getBankCardList().cards.isEmpty());
	}

	@Test
	public void clipsOfADeviceWithServiceListDownloadPlayAndDelete() throws Exception {
		// Buying first gives the device service, so the cloud tab opens the clip list and not the
		// plan screens.
		buyMonth();
		postClip("clip-old", 1700000000000L);
		// The two clips start 600000 ms, that is 10 minutes, apart.
		postClip("clip-new", 1700000600000L);
		cloudTab();
		VideoListActivity list = host.waitFor(VideoListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.m_listview)).getRefreshableView();
		host.waitUntil(() -> rows.getAdapter().getCount() - 2 == 2);

		list.findViewById(R.id.navbar_back_button_tv).performClick();
		// Row 2 is the second data row. Once it is deleted, only clip-new is left, so the list is
		// ordered newest first.
		row(rows, 2).findViewById(R.id.event_remove_cb).performClick();
		list.findViewById(R.id.del_btn).performClick();
		host.waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);
		long device = NVAppManager.getInstance().getCurrentDeviceNode().deviceID;
		// Reads events in descending order with the arguments 0 and 15. The first one must be the
		// clip that was kept.
		assertEquals("clip-new", rest().getDoorBellEvents(new NVRestAPIGetDoorBellEventsRequest(device, NVGetDeviceEventsCallOrder.desc, 0L, 15L)).events.get(0).uniqueID);

		row(rows, 1).findViewById(R.id.event_download_tv).performClick();
		// A download is saved under VIDEO_MP4_PATH as the clip's uid plus ".mp4", for example
		// clip-new.mp4.
		File mp4 = new File(NVAppConfig.VIDEO_MP4_PATH + "clip-new.mp4");
		host.waitUntil(mp4::exists);
		rows.performItemClick(row(rows, 1), 1, 1);
		VideoListShowActivity show = host.waitFor(VideoListShowActivity.class);
		VideoView video = show.findViewById(R.id.record_video_id);
		host.waitUntil(() -> mp4.getPath().equals(shadowOf(video).getVideoPath()));
		// The player opens the downloaded file and is left in the started state.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void aDoorbellCallRingsDeclineClosesItAnswerPlaysItsVideo() throws Exception {
		CameraStandIn camera = host.startCamera("0700000000000112");
		rest().addDevice(new NVRestAPIAddDeviceRequest(camera.serialNumber, "Front door"));
		host.cloud.setUpnp(camera.serialNumber, true);   // no relay here: the app reaches the camera at its address
		ring(camera);
		RingCallActivity call = host.waitFor(RingCallActivity.class);
		host.waitUntil(() -> "Front door".equals(text(call, R.id.name_tv)));
		call.findViewById(R.id.cancel_btn).performClick();
		host.waitUntil(() -> !(host.front() instanceof RingCallActivity));
		// Declining the call clears the app's current doorbell.
		assertNull(NVAppManager.getInstance().getCurrentDoorBell());

		ring(camera);
		RingCallActivity again = host.waitFor(RingCallActivity.class);
		// The answer button is only clicked once it has become visible.
		host.waitUntil(() -> again.findViewById(R.id.call_btn).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.call_btn).performClick();
		PhoneVideoActivity player = host.waitFor(PhoneVideoActivity.class);
		player.findViewById(R.id.ocam_play_id).performClick();
		// The call counts as playing once the VideoPlayView exists and has an image to show.
		host.waitUntil(() -> {
			VideoPlayView v = find(player.getWindow().getDecorView(), VideoPlayView.class);
			return v != null && v.getVideoImage() != null;
		});
		player.findViewById(R.id.ocam_back_id).performClick();   // hanging up ends the call
		assertNull(NVAppManager.getInstance().getCurrentDoorBell());
	}

	@Test
	public void aCallDeclinedBeforeItsDoorbellLoadsStaysDeclined() throws Exception {
		CountDownLatch declined = new CountDownLatch(1);
		// The latch blocks AsyncTask.SERIAL_EXECUTOR, so the app's task for the call that is
		// queued behind it cannot run until after the decline.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {   // the call's request to the cloud waits behind this
			try {
				declined.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// the bell added at the start: its event ids stay apart from the other call's, as the app ignores a repeated one
		ring(BELL, bell, 1);
		host.waitFor(RingCallActivity.class).findViewById(R.id.cancel_btn).performClick();
		host.waitUntil(() -> !(host.front() instanceof RingCallActivity));
		// Releases the blocked task. The app's queued request only runs after the call has been
		// declined.
		declined.countDown();
		boolean[] answered = {false};
		// This task runs after every earlier task on the serial executor. Its main-thread post is
		// queued behind anything those tasks posted while they ran, so once answered[0] is true,
		// the late result has been handled.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> new Handler(Looper.getMainLooper()).post(() -> answered[0] = true));
		host.waitUntil(() -> answered[0]);
		assertNull(NVAppManager.getInstance().getCurrentDoorBell());
	}

	@Test
	public void deviceWithoutServiceShowsThePlanScreens() throws Exception {
		PaySelectionActivity plans = plans();
		// The plan screen lists both the monthly and the yearly price.
		assertTrue(AppHost.texts(plans).containsAll(Arrays.asList("$2 per month", "$20 per year")));
	}

	@Test
	public void buyingUnpaidFailsAndWithAnIssuedTokenIsRecordedAndOpensTheClips() throws Exception {
		// The clip is posted before paying, so the clip list opened after payment has one entry.
		postClip("clip-1", 1700000000000L);
		PaySelectionActivity plans = plans();
		((CheckBox) plans.findViewById(R.id.agreement_cb)).setChecked(true);
		plans.findViewById(R.id.pay_btn).performClick();
		CardBindActivity bind = host.waitFor(CardBindActivity.class);
		fillCard(bind, "4242 4242 4242 4242", "123");
		bind.findViewById(R.id.bind_btn).performClick();
		// With no issued token the bind fails, and the cloud stores no card.
		assertEquals("Invalid request", alertMessage());
		assertTrue(rest().getBankCardList().cards.isEmpty());

		Stripe.issueToken("tok_test_2");
		// The form still holds the values typed above, so only the token has changed.
		bind.findViewById(R.id.bind_btn).performClick();
		CardListPayActivity cards = host.waitFor(CardListPayActivity.class);
		ListView rows = ((PullToRefreshListView) cards.findViewById(R.id.m_listview)).getRefreshableView();
		// After the bind, the pay list shows the new card already selected.
		host.waitUntil(() -> rows.getAdapter().getCount() - 2 == 1);   // the card, selected
		cards.findViewById(R.id.add_btn).performClick();
		host.waitFor(PayActivity.class).findViewById(R.id.pay_btn).performClick();
		VideoListActivity list = host.waitFor(VideoListActivity.class);
		// The first transaction the cloud recorded for this user.
		NVRestAPICreateTransactionRequest t = host.cloud.transactions(user).get(0);
		assertEquals("4242424242424242", t.cardNumber);
		assertEquals(SERVICE_PERIOD.MONTHLY, t.period);
		ListView clips = ((PullToRefreshListView) list.findViewById(R.id.m_listview)).getRefreshableView();
		host.waitUntil(() -> clips.getAdapter().getCount() - 2 == 1);
	}

	@Test
	public void theCardChosenAfterComingBackFromPayingIsCharged() throws Exception {
		rest().bindBankCard(new NVRestAPICreateBankCardRequest("4242424242424242", "tok_first", "Visa"));
		// Two cards are bound. The list selects the first one when it loads.
		rest().bindBankCard(new NVRestAPICreateBankCardRequest("5555555555554444", "tok_second", "MasterCard"));
		PaySelectionActivity plans = plans();
		((CheckBox) plans.findViewById(R.id.agreement_cb)).setChecked(true);
		plans.findViewById(R.id.pay_btn).performClick();
		CardListPayActivity cards = host.waitFor(CardListPayActivity.class);
		ListView rows = ((PullToRefreshListView) cards.findViewById(R.id.m_listview)).getRefreshableView();
		host.waitUntil(() -> rows.getAdapter().getItem(2) instanceof CardListAdapter.BankCardSelector);   // the list loaded, the first card selected
		// Keeps the loaded item so the test can tell when the list has been rebuilt: a different
		// object at position 2 means it was loaded again.
		Object loaded = rows.getAdapter().getItem(2);
		cards.findViewById(R.id.add_btn).performClick();
		host.waitFor(PayActivity.class).findViewById(R.id.navbar_back_button_tv).performClick();
		host.waitUntil(() -> host.front() == cards && rows.getAdapter().getItem(2) != loaded);   // loaded again on coming back
		// Picking position 2 after the reload chooses the second card, which is the one charged.
		rows.performItemClick(row(rows, 2), 2, 2);
		cards.findViewById(R.id.add_btn).performClick();
		host.waitFor(PayActivity.class).findViewById(R.id.pay_btn).performClick();
		host.waitFor(VideoListActivity.class);
		assertEquals("5555555555554444", host.cloud.transactions(user).get(0).cardNumber);
	}
}
