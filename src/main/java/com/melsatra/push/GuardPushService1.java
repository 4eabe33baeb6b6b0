/*
 * Sticky service that does no work and refuses binding; getName gives its process name.
 */
package com.melsatra.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护推送的常驻服务, 运行在自己的进程 (见 manifest)
 */
public class GuardPushService1 extends Service {

	public static String getName(Context context) {
		return context.getPackageName() + ":guard1";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after killing it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
