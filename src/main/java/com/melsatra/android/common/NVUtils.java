/*
 * Static Android helpers: screen width, recursive folder deletion and sizing, a centered scale
 * animation, a plain HTTP command for a smart plug, and a firmware check for sound-wave Wi-Fi
 * setup.
 */
package com.melsatra.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.belvenix.business.NVBusinessUtil;
import com.obbelio.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NVUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 删除文件夹下的所有文件
	 * @param deleteRoot 是否同时删除该文件夹
	 */
	public static void deleteFolderFile(String path, boolean deleteRoot) {
		File file = new File(path);
		// listFiles returns null for plain files, missing paths, or unreadable folders, so
		// recursion stops there.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files)
				deleteFolderFile(f.getPath(), true);
		}
		// Children always go, since they recurse with true. The starting folder survives only when
		// deleteRoot is false.
		if (deleteRoot || !file.isDirectory())
			file.delete();
	}

	/**
	 * @return 文件夹大小, 单位 M
	 */
	public static double getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null)
			return file.length() / 1048576.0;
		double size = 0;
		for (File f : files)
			size += getFolderSize(f);
		return size;
	}

	public static Animation getScaleAnim(float fromScale, float toScale, long duration, boolean fillAfter) {
		// Both axes scale by the same factor around the middle of the parent, not the view's own
		// center.
		Animation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		anim.setFillAfter(fillAfter);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * 向智能插座发送 HTTP 命令
	 * @return 插座返回的状态 (1 为开/成功), 出错时返回 -1
	 */
	public static int sendHttpCommand(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits for connecting and for reading, so a plug that does not answer
			// cannot block the caller forever.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String body = reader.readLine();
			reader.close();
			conn.disconnect();
			// Only the first line is read and must be a whole number. An empty body, a non-number,
			// or any network error leads to -1.
			return Integer.parseInt(body.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 声波配置 WiFi 需要 07 以上的固件, 不支持时提示用户
	 */
	public static boolean supportMusicConfig(String romVersion, Activity activity) {
		// Firmware version 7 or higher passes. For older firmware, an OK-only dialog is shown on
		// the activity and false is returned.
		if (NVBusinessUtil.getCameraRomVerNum(romVersion) >= 7)
			return true;
		new AlertDialog.Builder(activity)
		.setMessage(R.string.addcamstep3_unsupport_musicconfig)
		.setPositiveButton(android.R.string.ok, null)
		.show();
		return false;
	}
}
