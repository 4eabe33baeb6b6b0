/*
 * On the IntentService worker thread, uploads the stored GCM token to the server, records whether
 * the upload succeeded, and broadcasts REGISTRATION_COMPLETE locally.
 */
package com.melsatra.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melsatra.common.webapi.pojo.NVPushPlatform;

/**
 * GCM 注册: 取得 token 后上传到服务器
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean sent = false;
		// Without Play Services or a token, no upload happens and sent stays false.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
				&& NVPushManager.gcmToken != null) {
			sent = NVPushManager.uploadUserPNSInfo(NVPushManager.gcmToken, this, NVPushPlatform.GCM);
		}
		// Stored and broadcast on every path, so listeners also hear about failures.
		sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).commit();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
