/*
 * Static helpers over the "nvpush" preferences for push bind flags and per-platform ARNs, plus a
 * check of whether a named process is running. Writes use commit, so each value is saved before
 * the method returns.
 */
package com.melsatra.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 推送绑定状态和 arn 的本地保存
 */
public class PushUtils {
	private static final String SP_NAME = "nvpush";
	private static final String KEY_JPUSH_BIND = "jpush_bind";
	private static final String KEY_BAIDU_BIND = "baidu_bind";
	private static final String KEY_ARN = "arn_";

	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setJpushBind(Context context, boolean bind) {
		getSP(context).edit().putBoolean(KEY_JPUSH_BIND, bind).commit();
	}

	public static boolean jpushIsBind(Context context) {
		// Reads false until setJpushBind has stored a value.
		return getSP(context).getBoolean(KEY_JPUSH_BIND, false);
	}

	public static void setBaiduBind(Context context, boolean bind) {
		getSP(context).edit().putBoolean(KEY_BAIDU_BIND, bind).commit();
	}

	public static String getArn(String platformName, Context context) {
		// Stored under "arn_" plus the platform name; returns null when none was saved.
		return getSP(context).getString(KEY_ARN + platformName, null);
	}

	public static void saveArn(String platformName, String arn, Context context) {
		getSP(context).edit().putString(KEY_ARN + platformName, arn).commit();
	}

	public static boolean isProessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Requires an exact match with the full process name, such as the package name
				// plus ":guard1"; a null process list gives false.
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
