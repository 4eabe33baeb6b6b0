/*
 * Turns each custom JPush message broadcast into a local notification; other JPush actions are
 * ignored.
 */
package com.melsatra.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class NVJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The raw message extra is converted to display text before it is shown.
			String message = NVPushManager.getNotificationMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), context);
			NVPushManager.showPushNotification(message, context);
		}
	}

}
