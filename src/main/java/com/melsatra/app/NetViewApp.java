/*
 * Application subclass that keeps app-wide state and runs the login start-up and logout steps.
 * onCreate stores the instance statically and sets up push. startAppActivity starts push when
 * asked, runs the base start-up and opens the main screen. logoutAPP runs LogoutTask, which
 * removes push registration in the background and then clears local, UI and push data on the main
 * thread. The class also collects activities to finish together and builds the QR-code Wi-Fi
 * message from a key pair kept in a static JSON object.
 */
package com.melsatra.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.obbelio.R;
import com.melsatra.NetViewActivity;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.activity.account.Guide02Activity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.application.NVApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.application.NVAppListener;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.fragment.FriendCamFragment;
import com.melsatra.fragment.MyCamFragment;
import com.melsatra.manager.NVAlarmManager;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVTimeAlbumManager;
import com.melsatra.push.NVPushManager;
import com.melsatra.push.PushUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetViewApp extends NVApp {
	/**
	 * Player fragment held for background playback. It is set and cleared by the methods below and
	 * read back through getBackgroundVideo.
	 */
	CamPlayFragment video;
	public static NetViewApp nvApp;
	// 存放二维码配网的keyid和keysecret
	static JSONObject qrcodMsg = new JSONObject();
	// 用于退出程序时结束所有的Activity
	List<Activity> list = new LinkedList<Activity>();
	public boolean isSyncPhoneTime = false;

	@Override
	public void onCreate() {
		super.onCreate();
		openCrashLog();
		nvApp = this;
		NVPushManager.initJPush(this);
		NVPushManager.ayncSendDeleteUserPNSInfoRequestV3(this.getApplicationContext());

	}

	public boolean isSyncPhoneTime() {
		return isSyncPhoneTime;
	}

	public void setSyncPhoneTime(boolean isSyncPhoneTime) {
		this.isSyncPhoneTime = isSyncPhoneTime;
	}

	public void setBackgroundVideo(CamPlayFragment video) {
		this.video = video;
	}

	public void closeBackgroundVideo() {
		video = null;
	}

	public CamPlayFragment getBackgroundVideo() {
		return video;
	}

	public static NetViewApp getInstanc() {
		return (NetViewApp) NetViewApp.app;
	}

	public void addBackGroundActivity(Activity activity) {

		// Null activities are skipped. Duplicates are not checked, so the same activity can be
		// added twice.
		if (activity != null) {
			list.add(activity);
		}
	}

	// 退出所有已经开启了的页面
	public void closeAllBackGroundActivity() {
		// Finished entries stay in the list, and a later call skips them through the isFinishing
		// check.
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
	}

	public void logoutAPP(Activity mainActivity, NVAppListener listerer,
			boolean isChangePassword) {
		new LogoutTask(mainActivity, listerer, isChangePassword).execute();
	}

	public class LogoutTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd = null;
		NVAPIException nVAPIException;
		boolean mAfterPasswrodChange;
		Activity mainActivity;
		NVAppListener listener;

		@Override
		protected void onPreExecute() {
			// The progress dialog is skipped when the calling activity is already finishing.
			if (!mainActivity.isFinishing()) {
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getString(R.string.more_exiting_str));
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);

				pd.show();
			}
			super.onPreExecute();
		}

		public LogoutTask(Activity mainActivity, NVAppListener listerer,
				boolean isChangePassword) {
			this.mainActivity = mainActivity;
			this.listener = listerer;
			mAfterPasswrodChange = isChangePassword;
		}

		 @Override
		 protected Void doInBackground(Void... params) {
	        // logout app
	        if (!mAfterPasswrodChange) {
	            // 如果不是因为修改密码而退出
	            try {
	                // Runs off the main thread, and after a password change this request is
	                // skipped. A failure is stored rather than thrown, so onPostExecute can act on
	                // it on the main thread.
	                NVPushManager.sendDeleteUserPNSInfoRequestV4(mainActivity);
	            } catch (NVAPIException e) {
	                nVAPIException = e;
	            }
	        }
	        return null;
	    }

		@Override
		protected void onPostExecute(Void result) {
			if (!mainActivity.isFinishing()) {
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
			}
			// On failure nothing is cleared and only onUILogoutFail is called. On success, local
			// data, UI state and the push tag are cleared in that order before onUILogoutComplete.
			if (nVAPIException != null) {
				if (listener != null) {
					listener.onUILogoutFail();
				}
			} else {
				cleanLocalDate(mainActivity);
				cleanUIData(mainActivity);
				NVPushManager.cleanJpushTag(mainActivity);
				if (listener != null) {
					listener.onUILogoutComplete();
				}
			}
			super.onPostExecute(result);
		}
	}

	private static void cleanUIData(Activity activity) {

		// Finishes the main activity through its static reference if that activity is still open.
		if (NetViewActivity.nvActivity != null
				&& !NetViewActivity.nvActivity.isFinishing()) {
			NetViewActivity.nvActivity.finish();
		}

		PushUtils.setJpushBind(activity, false);
		PushUtils.setBaiduBind(activity, false);

		// 告警界面相关数据
		NVAlarmManager.getNVAlarmManager().cleanAll();
		// 需要清空缓存的数据
		NVTimeAlbumManager.getAlbumManager().cleanTimeAlbum();
		// 退出界面后参数重置
		if (FriendCamFragment.deviceNodeManager != null) {
			// Refresh is stopped and the listener detached before the static reference is nulled,
			// so the old manager has no listener left to call.
			FriendCamFragment.deviceNodeManager.stopRefresh();
			FriendCamFragment.deviceNodeManager.setOnRequestListener(null);
		}
		FriendCamFragment.deviceNodeManager = null;
		// 我的摄像机界面相关数据
		if (MyCamFragment.nodeManager != null) {
			MyCamFragment.nodeManager.stopRefresh();
			MyCamFragment.nodeManager.setOnRequestListener(null);
		}
		MyCamFragment.nodeManager = null;
		// Both Guide02Activity flags are set back to true so the next session starts from the same
		// state as a fresh launch.
		Guide02Activity.isFirestLocal = true;
		Guide02Activity.isFirstAccount = true;
	}

	public static void startAppActivity(
			boolean isSuccessfullyFromRemoteGetNewKey,
			Activity lastActivityContext) {
		// Sets MyCamFragment's static refresh flag before the main screen is opened.
		MyCamFragment.needRefresh = true;
		// Push starts only when the new key was fetched from the remote side, while the base
		// start-up below runs either way.
		if (isSuccessfullyFromRemoteGetNewKey) {
			// 登录成功时启动推送
			NVPushManager.startPush(lastActivityContext);
		}

		app.startAPP(isSuccessfullyFromRemoteGetNewKey, lastActivityContext);

		// 启动主Activity
	    Intent intent;
        // A tablet opens PadVideoActivity, and any other device opens NetViewActivity.
        if (NVAppManager.getInstance().isPad()) {
            intent = new Intent(lastActivityContext, PadVideoActivity.class);
        } else {
            intent = new Intent(lastActivityContext, NetViewActivity.class);
        }
		// The flag is false only when launched from an AccountActivity and true from any other
		// activity.
		intent.putExtra("show_new_device_dialog", lastActivityContext instanceof AccountActivity ? false
				: true);

		lastActivityContext.startActivity(intent);
	}

	public static Long getUid() {
		Long uid = 0L;

		// Returns 0 when no user credential is stored; otherwise the credential is loaded a second
		// time to read the ID.
		if (NVRestFactory.getKeyManager().loadUserCredential() == null) {
			uid = 0L;
		} else {
			uid = NVRestFactory.getKeyManager().loadUserCredential().userID;
		}

		return uid;
	}

	public static String getUserName() {
		String uName = "";

		// Returns an empty string when no user credential is stored; otherwise the credential is
		// loaded again to read the name.
		if (NVRestFactory.getKeyManager().loadUserCredential() == null) {
			uName = "";
		} else {
			uName = NVRestFactory.getKeyManager().loadUserCredential().username;
		}

		return uName;
	}

	public static double getAppCacheSize() {
		return NVUtils.getFolderSize(new File(NVAppConfig.APP_CACHE_PATH));
	}

	public static String makeQrcodeMessage(String ssid, String key)
			throws JSONException {
		// Replaces the static object, so keys from an earlier call are dropped and the getters
		// below return only the latest pair.
		qrcodMsg = new JSONObject();
		String rawData = System.currentTimeMillis() + "";

		// keyid is the first two characters of the MD5 result for the current time in
		// milliseconds. keysecret is the first four characters of the MD5 result for keyid, so the
		// secret follows from keyid alone.
		String keyid = NVBusinessUtilA.getMD5(rawData + "").substring(0, 2);
		String keysecret = NVBusinessUtilA.getMD5(keyid).substring(0, 4);
		qrcodMsg.put("keyid", keyid);
		qrcodMsg.put("keysecret", keysecret);

		// The result is the Wi-Fi config text followed directly by the JSON holding keyid and
		// keysecret, with no separator between them.
		return NVBusinessUtilA.getWiFiConfigMessage(ssid, key)
				+ qrcodMsg.toString();
	}

	public static String getQRCodeKeyID() throws JSONException {
		// Before any makeQrcodeMessage call the object is empty, so the fallback text is returned.
		if (qrcodMsg.has("keyid")) {
			return qrcodMsg.getString("keyid");
		} else {
			return "no key";
		}
	}

	public static String getQRCodeKeysecret() throws JSONException {
		if (qrcodMsg.has("keysecret")) {
			return qrcodMsg.getString("keysecret");
		} else {
			return "no keysecret";
		}
	}

	public static JSONObject getQRCodeJSONObjectt() throws JSONException {
		return qrcodMsg;
	}
}
