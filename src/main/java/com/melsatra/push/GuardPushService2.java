/*
 * The same sticky service as a second class, with process suffix ":guard2".
 */
package com.melsatra.push;

import android.content.Context;

/**
 * 守护推送的第二个常驻服务, 运行在自己的进程 (见 manifest)
 */
public class GuardPushService2 extends GuardPushService1 {

	public static String getName(Context context) {
		return context.getPackageName() + ":guard2";
	}
}
