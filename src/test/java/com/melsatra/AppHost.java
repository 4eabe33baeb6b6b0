package com.melsatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.android.service.BackService;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateUserResponse;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.camera.CameraStandIn;
import standin.cloud.CloudStandIn;

/**
 * The host's part under Robolectric: starts the stand-ins on loopback, points the app's settings at them, and does what
 * Android's activity manager would do: launches the activities the app starts, pops finished ones and hands their result
 * back, and runs the main looper.
 */
public class AppHost {
	/**
	 * stack, intents and forResult are parallel: one index describes one activity, and push and
	 * front always change all three together.
	 */
	public final CloudStandIn cloud;
	public CameraStandIn camera;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Boolean> forResult = new ArrayList<>();

	public AppHost() throws Exception {
		this(0);
	}

	/** with the cloud stand-in on the given port (0: a free one) */
	public AppHost(int cloudPort) throws Exception {
		NVAppManager.getInstance().setCurrentDeviceNode(null, false);   // each test is a new process: no current camera or doorbell yet
		NVAppManager.getInstance().setCurrentDoorBellNode(null, null);
		NVDeviceEventManager.getinstance().awsTokenMap.clear();   // nor the S3 credentials that the last test's cloud issued
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cloud = CloudStandIn.start(cloudPort);
		// All three endpoints point at the same root before the app makes any request.
		NVAppConfig.S3_ENDPOINT = cloud.getRoot();
		NVRestFactory.setRestEndpoint(cloud.getRoot());
		NVAppConfig.SERVICE_TEST_ADRESS = cloud.getRoot();
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(BackService.ServiceName).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BackService.class),
				Robolectric.buildService(BackService.class).create().get().onBind(bind));   // Android creates a bound service and hands its binder on
	}

	public void stop() {
		// Activities close first, while the camera and cloud still answer what the stopping
		// screens send.
		close();
		if (camera != null) {
			camera.stop();
		}
		cloud.stop();
	}

	/** A user made through the app's REST client (password "secret1") and stored the way the app's sign-in stores it. */
	public static NVUserCredential signIn(String name) throws Exception {
		// The MD5 of the password is sent at sign-up and kept in the stored credential.
		String hash = NVBusinessUtilA.getMD5("secret1");
		NVKeyManager km = NVRestFactory.getKeyManager();
		NVRestAPICreateUserResponse me = NVRestFactory.getRestClient().createUser(
				new NVRestAPICreateUserRequest(name, hash, name + "@example.com", "udid-" + name, km.getClientLocale()));
		NVUserCredential credential = new NVUserCredential(me.userid, name, hash, name + "@example.com");
		km.storeUserCredential(credential);
		km.storeUserToken(new NVUserToken(me.token, me.userid, me.expires));
		return credential;
	}

	/** Starts the stand-in camera on free loopback ports, online in the cloud stand-in and found by the app's LAN search. */
	public CameraStandIn startCamera(String serialNumber) throws Exception {
		// Ports 0 pick free ones. The app's LAN search is then aimed at this camera's UDP port.
		camera = new CameraStandIn(serialNumber, "k3y", 0, 0).setCloudRoot(cloud.getRoot()).start();
		NVCameraControlFactory.SEARCH_ADDRESS = CameraStandIn.HOST;
		NVCameraControlFactory.SEARCH_PORT = camera.getUdpPort();
		return camera;
	}

	/** Closes every activity, as when the user leaves the app. */
	public void close() {
		// Topmost first, skipping screens already destroyed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isDestroyed()) {
				stack.get(i).pause().stop();
			}
		}
		// as on a device, what the stopped screens' threads post (a closed camera session) runs before they are destroyed
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isDestroyed()) {
				stack.get(i).destroy();
			}
		}
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Cancels dialogs left open by the closed screens.
			d.cancel();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Clears all three parallel lists together.
		stack.clear();
		intents.clear();
		forResult.clear();
	}

	/** Launches the launcher activity (after closing what runs) and follows it past the splash screen. */
	public Activity launch() {
		close();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		push(main, false);
		// Advances the main looper's clock 3 seconds, so the splash screen's delayed posts run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return front();
	}

	/** Runs the main looper and the activity changes the app asked for; returns the activity in front. */
	public Activity front() {
		boolean changed = true;
		// Repeats until a pass starts and finishes nothing, since one activity's start or finish
		// can trigger another.
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			List<Intent> started = new ArrayList<>();
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				started.add(next);
			}
			// getNextStartedActivity hands out the most recent start first; reversing the list
			// restores start order.
			Collections.reverse(started);
			List<Intent> requests = new ArrayList<>();
			ShadowActivity.IntentForResult r;
			// Requests made with startActivityForResult are recorded on the top activity. A
			// started intent that equals one of them is pushed as for-result.
			while (!stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
				requests.add(r.intent);
			}
			for (Intent intent : started) {
				if (!stack.isEmpty()) {
					// The current top leaves the front before the new activity is created.
					stack.get(stack.size() - 1).pause().stop();
				}
				push(intent, requests.stream().anyMatch(intent::filterEquals));
				changed = true;
			}
			// Walks downward so removing index i never shifts the indices still to visit.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() && !a.isDestroyed()) {
					boolean wasTop = i == stack.size() - 1;
					ActivityController<? extends Activity> c = stack.remove(i);
					Intent request = intents.remove(i);
					boolean result = forResult.remove(i);
					if (wasTop) {
						c.pause().stop();
					}
					c.destroy();
					if (i > 0) {
						if (result) {
							// The result goes to the activity below, together with the intent that
							// started the finished one.
							shadowOf(stack.get(i - 1).get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
						}
						if (wasTop && i == stack.size()) {
							// The one below comes back to the front only when the finished
							// activity was on top.
							stack.get(i - 1).restart().resume();
						}
					}
					changed = true;
				}
			}
		}
		// Returns null when no activity is left.
		return stack.isEmpty() ? null : top();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, boolean result) {
		try {
			// Takes an explicit component as given and resolves an implicit intent through the
			// package manager.
			ComponentName component = intent.getComponent() != null ? intent.getComponent()
					: intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// The activity gets a copy; the stored original is used for filterEquals and for
			// handing results back. setup() runs create, start and resume.
			stack.add(Robolectric.buildActivity(cls, new Intent(intent)).setup());
			intents.add(intent);
			forResult.add(result);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (background threads post their results to it). */
	public void waitUntil(BooleanSupplier condition) {
		// 15 seconds of real time. The error names the front activity, and computing it also runs
		// a pass of front().
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; front: " + front());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause gives background threads time to post to the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until an activity of the class is in front. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> cls) {
		// front() applies pending activity changes on each check.
		waitUntil(() -> cls.isInstance(front()));
		return (T) top();
	}

	/** The texts the activity shows, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Skips a hidden view together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1 × 1 pixel, since Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
