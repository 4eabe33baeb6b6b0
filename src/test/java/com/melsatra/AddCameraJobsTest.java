/*
 * Drives the add-camera screens end to end under Robolectric. Each test signs in a new user,
 * starts a CameraStandIn that answers for SERIAL, points the app's LAN search at that camera's UDP
 * port, and then launches the app through AppHost. The helpers click, serialScreen and addDevice
 * move from screen to screen by view id and return the activity they reach, so a test can chain
 * them. submit finishes on the confirmation screen and checks both the device list on screen and
 * the owned devices the REST client reports. The NVCameraControlFactory search fields and
 * ScannerStandIn.seen are static, so they are shared global state that each test sets in start or
 * in its own body.
 */
package com.melsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.util.common.ReturnResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melsatra.activity.config.ConfigLoadingActivity;
import com.melsatra.activity.config.QRCodeWifiConfig1Activity;
import com.melsatra.activity.config.QRCodeWifiConfig3Activity;
import com.melsatra.activity.config.QRCodeWifiConfig4Activity;
import com.melsatra.activity.config.QRCodeWifiConfig5Activity;
import com.melsatra.activity.config.QRCodeWifiImage6Activity;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.activity.config.WiredConfig1Activity;
import com.melsatra.activity.config.WiredConfig2Activity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.webapi.NVRestClient;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIAddDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDevicesRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.obbelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.camera.CameraStandIn;
import standin.scanner.ScannerStandIn;

/** Adding a camera, from the app's start against the stand-in cloud and the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraJobsTest {
	static final String SERIAL = "0700000000000009";
	AppHost host;
	CameraStandIn camera;
	/**
	 * nanoTime modulo 100000000 keeps at most eight digits after the "u", so each run most likely
	 * gets a new account. For example, 123456789012 gives "u56789012".
	 */
	String user = "u" + System.nanoTime() % 100000000;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		AppHost.signIn(user);
		// The camera gets the cloud's root so it can talk to the same cloud as the app. Its UDP
		// port is read only after start returns, on the lines below.
		camera = new CameraStandIn(SERIAL, "k9", 0, 0).setCloudRoot(host.cloud.getRoot()).start();
		// These static fields send the app's device search to the camera's host and UDP port.
		// Nothing in stop resets them.
		NVCameraControlFactory.SEARCH_ADDRESS = CameraStandIn.HOST;
		NVCameraControlFactory.SEARCH_PORT = camera.getUdpPort();
		// The app is launched last, so it starts with the signed-in user and the search target
		// already in place.
		host.launch();
	}

	@After
	public void stop() {
		// Clears the scanned serial so the scan button in a later test does not return this one.
		ScannerStandIn.seen = null;
		camera.stop();
		host.stop();
	}

	private static NVRestClient rest() {
		return NVRestFactory.getRestClient();
	}

	private List<NVDeviceNode> myDevices() throws Exception {
		return rest().getDevices(new NVRestAPIGetDevicesRequest(NVRestAPIGetDevicesRequest.NVGetDevicesCallType.owned,
				NVRestAPIGetDevicesRequest.NVGetDevicesCallVersion.v1)).devices;
	}

	/**
	 * Clicks the view with the given id in the front activity, then waits for an activity of class
	 * next and returns it.
	 */
	private <T extends Activity> T click(int id, Class<T> next) {
		host.front().findViewById(id).performClick();
		return host.waitFor(next);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the message of the alert in front, closed by its button */
	private String alertMessage() {
		// alert() only accepts a dialog that is showing and is not a progress dialog, so a spinner
		// shown while a request runs is skipped.
		host.waitUntil(() -> alert() != null);
		AlertDialog dialog = alert();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close means the next alertMessage call cannot read the same
		// dialog a second time.
		host.waitUntil(() -> !dialog.isShowing());
		return message;
	}

	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so without this check a spinner would count
		// as the message alert.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	/** More > Wi-Fi: the serial-number screen (mode 12) */
	private AddCameraStep2Activity serialScreen() {
		// On the start screen, the nav bar's back button opens MoreActivity.
		click(R.id.navbar_back_button_tv, MoreActivity.class);
		return click(R.id.wifi_rl, AddCameraStep2Activity.class);
	}

	/** the list's add button, the power-on guide, then the add-device screen (mode 19) */
	private AddCameraStep2Activity addDevice() {
		click(R.id.navbar_next_button_tv, AddCameraStep1Activity.class);
		return click(R.id.next_btn1, AddCameraStep2Activity.class);
	}

	/** the camera's open info shows it online; submitting registers it and the list shows it */
	private void submit(String name) throws Exception {
		AddCameraStep3Activity step3 = host.waitFor(AddCameraStep3Activity.class);
		// Waits until the status text equals the app's own online string, so the comparison holds
		// in any locale the resources provide.
		host.waitUntil(() -> step3.getString(R.string.camera_status_online).equals(((TextView) step3.findViewById(R.id.camera_status_tv)).getText().toString()));
		step3.findViewById(R.id.submit_btn).performClick();
		// After submitting, the app may land on either the list or More. From More, pressing back
		// returns to the list.
		host.waitUntil(() -> host.front() instanceof NetViewActivity || host.front() instanceof MoreActivity);
		if (host.front() instanceof MoreActivity) {
			host.front().onBackPressed();
		}
		host.waitUntil(() -> host.front() instanceof NetViewActivity && AppHost.texts(host.front()).contains(name));
		// get(0) works because the user was created for this test and has just added this one
		// device.
		assertEquals(name, myDevices().get(0).deviceName);
	}

	@Test
	public void typedSerialIsNamedAndRegistered() throws Exception {
		AddCameraStep2Activity step2 = serialScreen();
		type(step2, R.id.camera_id_et, SERIAL);
		step2.findViewById(R.id.next_btn).performClick();
		AddCameraStep3Activity step3 = host.waitFor(AddCameraStep3Activity.class);
		// edit_tv opens a rename dialog whose whole view is an EditText, which is read through the
		// dialog's shadow below.
		step3.findViewById(R.id.edit_tv).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Porch");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		submit("Porch");
	}

	@Test
	public void wiredSetUpWithAScannedSerialFindsTheCameraOnTheLan() throws Exception {
		addDevice();
		click(R.id.addcamstep3_musicplayback_rl, WiredConfig1Activity.class);
		WiredConfig2Activity wired = click(R.id.next_btn1, WiredConfig2Activity.class);
		ScannerStandIn.seen = SERIAL;
		wired.findViewById(R.id.scan_qrcode_btn).performClick();
		// The scan result comes back to the wired screen. The test waits until that screen is in
		// front again and its field holds SERIAL.
		host.waitUntil(() -> host.front() == wired && SERIAL.equals(((TextView) wired.findViewById(R.id.camera_id_et)).getText().toString()));
		click(R.id.next_btn, ConfigLoadingActivity.class);
		submit(SERIAL);
	}

	@Test
	public void wiredSetUpLeftByTheBackKeyDoesNotGoOnWhenItsCountdownEnds() throws Exception {
		Activity step = addDevice();
		click(R.id.addcamstep3_musicplayback_rl, WiredConfig1Activity.class).onBackPressed();
		host.waitUntil(() -> host.front() == step);
		// 12 s is 2 s longer than the 10 s countdown, so the point at which the screen would go on
		// has passed before the check.
		Thread.sleep(12000);   // the screen counts down 10 s, then goes on
		assertTrue(host.front() == step);
	}

	@Test
	public void qrCodeWifiSetUpIsAnsweredByTheCameraThatReadIt() throws Exception {
		addDevice();
		click(R.id.addcamstep3_qrcode_rl, QRCodeWifiConfig1Activity.class);
		QRCodeWifiList2Activity wifi = click(R.id.next_btn1, QRCodeWifiList2Activity.class);
		type(wifi, R.id.qrconfig_ssid_et, "home-wifi");
		type(wifi, R.id.qrconfig_password_et, "password9");
		click(R.id.next_btn, QRCodeWifiConfig3Activity.class);
		click(R.id.next_btn1, QRCodeWifiConfig4Activity.class);
		click(R.id.next_btn1, QRCodeWifiConfig5Activity.class);
		QRCodeWifiImage6Activity image = click(R.id.next_btn1, QRCodeWifiImage6Activity.class);

		// the camera's lens reads the code on the screen (its background white)
		Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.generate_qrimage_iv)).getDrawable()).getBitmap();
		// Copies the whole bitmap into pixels, one int per pixel in ARGB form, row by row.
		int[] pixels = new int[shown.getWidth() * shown.getHeight()];
		shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Pixels whose alpha (the top byte) is 0 become opaque white. For example, 0x00000000
			// turns into 0xffffffff, so the transparent background reads as light and not as black
			// luminance.
			pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];
		}
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
		// The decoded text must begin with the SSID and the password, each followed by a newline.
		assertTrue(text.startsWith("home-wifi\npassword9\n"));
		// Hands the decoded text to the camera, as if the camera had read the QR code through its
		// lens.
		camera.scanQRCode(text);

		click(R.id.next_btn, ConfigLoadingActivity.class);
		submit(SERIAL);
	}

	@Test
	public void emptyUnknownAndForeignSerialsShowTheAppsMessages() throws Exception {
		// The message array is indexed by ReturnResult ordinals, as the checks below use it.
		String[] messages = host.front().getResources().getStringArray(R.array.return_result_msg);
		AddCameraStep2Activity step2 = serialScreen();
		step2.findViewById(R.id.next_btn).performClick();
		// Clicking next with an empty serial field shows the message for util code 12.
		assertEquals(NVBusinessUtilA.getMessageByUtilCode(12, step2), alertMessage());

		// A serial that the cloud does not know, which brings up the device-not-exists message.
		type(step2, R.id.camera_id_et, "0700000000000404");
		step2.findViewById(R.id.next_btn).performClick();
		assertEquals(messages[ReturnResult.ERR_DEVICE_NOT_EXISTS.ordinal()], alertMessage());

		// Saves this user's credential and token so they can be restored after acting as a second
		// user.
		NVUserCredential mine = NVRestFactory.getKeyManager().loadUserCredential();
		NVUserToken token = NVRestFactory.getKeyManager().loadUserToken();
		AppHost.signIn("o" + user);
		// The second user registers SERIAL first, so the first user's add is refused because the
		// device belongs to someone else.
		rest().addDevice(new NVRestAPIAddDeviceRequest(SERIAL, "Theirs"));
		// Restores the first user so the app and rest() act for that user again.
		NVRestFactory.getKeyManager().storeUserCredential(mine);
		NVRestFactory.getKeyManager().storeUserToken(token);
		type(step2, R.id.camera_id_et, SERIAL);
		step2.findViewById(R.id.next_btn).performClick();
		AddCameraStep3Activity step3 = host.waitFor(AddCameraStep3Activity.class);
		// The next button is only clicked once it is enabled.
		host.waitUntil(() -> step3.findViewById(R.id.navbar_next_button_tv).isEnabled());
		step3.findViewById(R.id.navbar_next_button_tv).performClick();
		assertEquals(messages[ReturnResult.ERR_DEVICE_ALREADY_REGISTERED_TO_ANOTHER_USER.ordinal()], alertMessage());
		// The refused add left nothing in this user's device list.
		assertTrue(myDevices().isEmpty());
	}
}
