/*
 * Broadcast receiver that checks each incoming intent's action against the "repeating" string.
 */
package com.melsatra.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NVPushCheckReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("repeating")) {
		}
	}

}
