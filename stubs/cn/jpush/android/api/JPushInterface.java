/*
 * Stand-in for JPush's JPushInterface (JPush 2.x Android SDK, not served by any registry here).
 * Push is a service that can't be had here: this stand-in keeps the client-side state (started/stopped,
 * registration id, tags) and answers the tag call back, but delivers nothing by itself. A run or test sends the
 * custom-message broadcast (ACTION_MESSAGE_RECEIVED, the message text in EXTRA_MESSAGE) to the app's receiver as the
 * push service would.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	// the custom-message broadcast that the app's receiver (NVJPushReceiver) is declared for
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";

	private static boolean inited;
	private static boolean stopped;
	private static String registrationId = "";
	private static final Set<String> tags = new HashSet<String>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		if (!inited) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		inited = true;
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static boolean getConnectionState(Context context) {
		return inited && !stopped;
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		synchronized (tags) {
			tags.clear();
			tags.addAll(newTags);
		}
		if (callback != null) {
			callback.gotResult(0, null, newTags);
		}
	}
}
