/*
 * Connects the app to GCM and JPush push delivery: it registers push tokens with the backend REST
 * service, tags the JPush installation with device serial numbers, and turns incoming push
 * payloads into notification text. Doorbell payloads also record the ring event and device ids,
 * store the bell details and open the ring call screen. All state is static and shared across
 * callers: cached tokens, the last ring ids, the owned and shared serial sets, and the JPush tag
 * result and completion flag. RepeatRegistPushTask polls that flag until the JPush callback sets
 * it. repeatPushBind re-registers both channels and restarts the guard services when the app is in
 * login mode.
 */
package com.melsatra.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obbelio.R;
import com.belvenix.utils.StringUtils;
import com.melsatra.NetViewActivity;
import com.melsatra.activity.ring.RingCallActivity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserPNSInfoV3Request;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteUserPNSInfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSNSEndpointResponse;
import com.melsatra.common.webapi.pojo.NVPushPlatform;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventType;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.util.NVObjectMapperFactory;
import com.melsatra.fragment.FriendCamFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceNodeManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NVPushManager {
	private static String TAG = "push";
	/**
	 * Cached GCM token; uploads are skipped while it is null or empty.
	 */
	public static String gcmToken = null;
	/**
	 * Cached JPush token; repeatPushBind replaces null with the literal "jpush" before uploading.
	 */
	public static String jpushToken = null;
	static Long eventId = 0L;
	static Long deviceId = 0L;
	/**
	 * Event id of the last ring seen, used by saveRingMessage to tell a new ring from a repeat.
	 */
	static Long lasetEventId = 0L;
	static boolean isCalled = false;
	public static Set<Long> deviceIdSet = new HashSet<Long>();
	/**
	 * Starts at a nonzero value, so registration counts as failed until the JPush callback reports
	 * 0.
	 */
	private static int jpushSetTagResult = 1;
	/**
	 * Set false before each registration attempt and true by the setTags callback; the background
	 * task busy-waits on it.
	 */
	static boolean setJpushTagComplete = false;
	/**
	 * Serial numbers of the user's own devices; kept across calls so tags from the shared list are
	 * not lost when only the owned list changes.
	 */
	static Set<String> owerDeviceSet = new HashSet<String>();
	static Set<String> shareDeviceSet = new HashSet<String>();
	
	public int getJpushSetTagResult() {
		return jpushSetTagResult;
	}
	
	public static Long getRingEventId() {
		return eventId;
	}
	
	/**
	 * isCalled becomes true only when the event id differs from the previous one. For example, ids
	 * 7 then 7 give true then false. Because lasetEventId starts at 0, a first event with id 0
	 * also gives false.
	 */
	public static void saveRingMessage(Long eventid, Long deviceid) {
		eventId = eventid;
		deviceId = deviceid;
		if (lasetEventId.longValue() != eventid.longValue()) {
			lasetEventId = eventid;
			isCalled = true;
		} else {
			isCalled = false;
		}
	}
	
	public static boolean isCalled() {
		return isCalled;
	}
	
	public static Long getRingDeviceId() {
		return deviceId;
	}
	
	/**
	 * Forwards activity lifecycle events to JPush; callers pair this with jpushOnResume.
	 */
	public static void jpushOnPause(Context context){
		JPushInterface.onPause(context);
	}
	
	public static void jpushOnResume(Context context){
		JPushInterface.onResume(context);
	}
	/**
     * start Push Service
     */
    public static void startPush(Context activity) {
        // GCM registration runs only when Play services are available, but JPush is resumed in
        // either case.
        if (checkPlayServices(activity)) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
        JPushInterface.resumePush(activity);
    }

    public static boolean checkPlayServices(Context activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any non-success code returns false, whether or not the user could recover from it; only
        // unrecoverable codes are logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }
    
    public static void dissmissNotification(List<Integer> idList, Context mContect) {
	 	NotificationManager mNotificationManager = 
	    	(NotificationManager) mContect.getSystemService(Context.NOTIFICATION_SERVICE); 
	 	// A null list cancels every notification of the app, while an empty list cancels none.
	 	if (idList == null) {
	 		mNotificationManager.cancelAll();
	 	} else {
		 	for (Integer id : idList) {
		 		mNotificationManager.cancel(id);
		 	}
	 	}
    }
    
    public static void startAppActivity(Context context) {
    	Intent intent = new Intent();
    	intent.setClass(context.getApplicationContext(), NetViewActivity.class);
    	// NEW_TASK is required because the activity is started from the application context, not
    	// from an activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.getApplicationContext().startActivity(intent);
    }
    
    /**
     * Clearing SENT_TOKEN_TO_SERVER makes the next repeatPushBind start RegistrationIntentService
     * again instead of re-uploading the cached token.
     */
    public static void needBindAgain(Activity activity) {
    	SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(activity);
    	if (sharedPreferences != null) {
    		sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)
			.commit();
    	}
    	PushUtils.setBaiduBind(activity, false);
    	JPushInterface.resumePush(activity);
    }
    private static void saveBellInfo(String eventStr, String nodeInfo) {
    	// A null or empty event string skips parsing. A parse failure is only printed, so the
    	// current doorbell node is left as it was.
    	if (eventStr != null && !eventStr.isEmpty()) {
        	try {
    			NVDeviceEvent.ParamDoorBellV2 paramDoorBell = 
    					NVObjectMapperFactory.getObjectMapper().readValue(eventStr, NVDeviceEvent.ParamDoorBellV2.class);
    			NVDeviceNode node = NVObjectMapperFactory.getObjectMapper().readValue(nodeInfo, NVDeviceNode.class);
    			NVAppManager.getInstance().setCurrentDoorBellNode(node, paramDoorBell);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
	/**
	 * Besides building text, this has side effects for doorbell payloads: it records the ring ids,
	 * stores the bell details and launches RingCallActivity. A null bundle yields "".
	 */
	public static String getNotificationMessage(Bundle bundle, Context context) {
		String message = "";
		Log.d(TAG, message);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		if (bundle != null) {
			  //event time
			  String timeString;
			  // A numeric "time" is treated as epoch milliseconds and formatted in the device time
			  // zone. Any other value, including a missing one, is shown as is, because
			  // Long.parseLong(null) throws NumberFormatException.
			  if (isValidLong(bundle.getString("time"))) {
				  Date date = new Date(Long.parseLong(bundle.getString("time")));
		    	  timeString = sdf.format(date);
			  } else {
				  timeString = bundle.getString("time");
			  }
		      message = String.format(context.getString(R.string.gcm_service_notice), 
		    		  bundle.getString("alert"), 
		    		  timeString);
		      // For doorbell events the generic notice is replaced by the str_bell text, which is
		      // built from the same alert and time.
		      if (bundle.getString("collapse_key").equals(NVDeviceEventType.DOOR_BELL_V2.name()) || 
		    		  bundle.getString("collapse_key").equals(NVDeviceEventType.DOOR_BELL.name())) {
		    	  Log.w("bell", "collapse_key:" +bundle.getString("collapse_key") + " EventId:" + bundle.getString("id") + " deviceID:" + bundle.getString("deviceID"));
		    	  NVPushManager.saveRingMessage(Long.parseLong(bundle.getString("id")), Long.parseLong(bundle.getString("deviceID")));
		    	  saveBellInfo(bundle.getString("event"), bundle.getString("node"));
		    	  RingCallActivity.startRingCallActivity(context);
		    	  message = String.format(context.getString(R.string.str_bell), bundle.getString("alert"), 
		    			  timeString);
		      }
		}
		return message;
	}
	
	private static boolean isValidLong(String content) {
		try {
			Long.parseLong(content);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Handles the JSON form of the payload. The fields sit in a nested "data" object, while
	 * collapse_key is read from the top level.
	 */
	public static String getNotificationMessage(String notificationMessage, Context context) {
		String message = "";
		Log.d(TAG, message);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		
		if (notificationMessage != null) {
			try {
				JSONObject jsonMessage = new JSONObject(notificationMessage);
				JSONObject bundle = jsonMessage.getJSONObject("data");
			  
				  String timeString;
				  if (isValidLong(bundle.getString("time"))) {
					  Date date = new Date(bundle.getLong("time"));
			    	  timeString = sdf.format(date);
				  } else {
					  timeString = bundle.getString("time");
				  }
				  
			      message = String.format(context.getString(R.string.gcm_service_notice),   
			    		  bundle.getString("alert"), 
			    		  timeString);
			    	  if (jsonMessage.getString("collapse_key").equals(NVDeviceEventType.DOOR_BELL_V2.name()) || 
				    		  jsonMessage.getString("collapse_key").equals(NVDeviceEventType.DOOR_BELL.name())) {
				    	  Log.w("bell", "collapse_key:" +jsonMessage.getString("collapse_key") + " EventId:" + bundle.getLong("id") + " deviceID:" + bundle.getLong("deviceID"));
				    	  NVPushManager.saveRingMessage(bundle.getLong("id"), bundle.getLong("deviceID"));
				    	  // "event" is optional in this form; without it the stored doorbell
				    	  // details are not updated.
				    	  if (bundle.has("event")) {
				    		  saveBellInfo(bundle.getString("event"), bundle.getString("node"));
				    	  }
				    	  RingCallActivity.startRingCallActivity(context);
			    		  message = String.format(context.getString(R.string.str_bell), bundle.getString("alert"), 
			    				  timeString);
			      }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return message;
	}


	/**
	 * whether the device belongs to the user or is shared with the user
	 * @param devID device id from the message
	 * @return true if the device is in the own or shared device list
	 */
	public static boolean isMyMsg(long devID) {
		boolean isMyMsg = false;
		List<NVDeviceNode> OwerDeviceList = NVDeviceNodeManager.getCloudNodeList();
		List<NVDeviceNode> shareDeviceList = FriendCamFragment.getSharedNodeList();
		if (hasNodeOfDeviceId(devID, OwerDeviceList) || hasNodeOfDeviceId(devID,shareDeviceList)){
			isMyMsg = true;
		} 
		return isMyMsg;
	}

	public static boolean hasNodeOfDeviceId(long devID, List<NVDeviceNode> OwerDeviceList) {
		boolean hasNode = false;
		// Linear scan that stops at the first node whose deviceID matches.
		for (NVDeviceNode nvDeviceNode : OwerDeviceList) {
			if (nvDeviceNode.deviceID == devID) {
				hasNode = true;
				return hasNode;
			}
		}
		return hasNode;
	}
	
	/**
	 * Returns 0 without notifying when the text is null or empty. Otherwise it returns the random
	 * id used, which falls in 1..100000.
	 */
	public static Integer showPushNotification(String customContent,Context mContext ) {
		if (StringUtils.isNullOrEmpty(customContent)) 
			return 0;
		Integer notifyId = new Random().nextInt(100000) + 1;
		NotificationManager mNotificationManager;
		Notification notification;
		mNotificationManager =
		    	(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // All earlier notifications of the app are cancelled, so only this one remains visible.
        mNotificationManager.cancelAll();
		notification = new Notification(R.drawable.icon,customContent,
		    		System.currentTimeMillis());
		RemoteViews rv = 
                new RemoteViews(mContext.getPackageName(), R.layout.notification_layout_big);
		rv.setTextViewText(R.id.title, customContent);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		PendingIntent contentIntent;
		// Tapping the notification opens PadVideoActivity on pads and NetViewActivity otherwise.
		if (NVAppManager.getInstance().isPad()) {
			contentIntent = PendingIntent.getActivity(mContext, 0,
					new Intent(mContext, PadVideoActivity.class), 0);
		} else {
			contentIntent = PendingIntent.getActivity(mContext, 0,
					new Intent(mContext, NetViewActivity.class), 0);
		}
		
        notification.setLatestEventInfo(mContext,
				mContext.getResources().getString(R.string.app_name), customContent,
		    		contentIntent);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The custom layout replaces the standard content view set just above. The same intent is
		// bound both to the noti_ll view and to the notification as a whole.
		notification.contentView = rv;
		rv.setOnClickPendingIntent(R.id.noti_ll, contentIntent);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(notifyId, notification);
		return notifyId;
	}
	
	/**
	 * repeatTimes is the total number of attempts. For example, 3 gives a first run plus up to two
	 * retries, one for each time the user confirms the failure dialog.
	 */
	public static void runRepearRegisterPushTask(int repeatTimes, List<NVDeviceNode> nodeList, boolean isOwerDeviceList,Activity activity) {
		RepeatRegistPushTask repeatRegistPushTask = new RepeatRegistPushTask();
		repeatRegistPushTask.setNeccessaryData(nodeList, isOwerDeviceList, activity);
		repeatRegistPushTask.execute(repeatTimes);
	}
	
	private static void showRegisterPushFailDialog(Activity acitvity, DialogInterface.OnClickListener requestRegisterPush) {
		AlertDialog alertDialog = new AlertDialog.Builder(acitvity)
		.setMessage(acitvity.getString(R.string.regist_push_fail_dialog_content)).
		setPositiveButton(R.string.util_err_alert_button_ok_str, requestRegisterPush).create();
		alertDialog.show();
	}
	/**
	 * success return true , fail return false
	 * @param context
	 */
	private static boolean uploadGCMPns(Context context) {
		// The upload needs both a non-empty GCM token and a stored user credential; otherwise GCM
		// counts as failed.
		if (gcmToken != null && !gcmToken.isEmpty() && NVRestFactory.getKeyManager().loadUserCredential() != null) {
			return NVPushManager.uploadUserPNSInfo(gcmToken, context, NVPushPlatform.GCM);
		}
		return false;
	}
	
	private static void setJpushTag(List<NVDeviceNode> nodeList, boolean isOwerDeviceList, Activity activity) {
		NVPushManager.bindDeviceToJpush(nodeList, activity, isOwerDeviceList);
	}

	/**
	 * Runs one registration attempt off the main thread. It uploads the GCM token, requests the
	 * JPush tags, waits for the JPush callback and reports success if either channel succeeded.
	 */
	static class RepeatRegistPushTask extends AsyncTask<Integer, Void, Boolean> {
		int repeatTimes;
		List<NVDeviceNode> mNodeList;
		Activity mActivity;
		boolean mIsMyDevice;
		
		public void setNeccessaryData(List<NVDeviceNode> nodeList, boolean isOwerDeviceList, Activity activity) {
			mIsMyDevice = isOwerDeviceList;
			mNodeList = nodeList;
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			setJpushTagComplete = false;
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean repeatResult = false;
			// Stores the retries still allowed. Calls with 3, 2 and 1 store 2, 1 and 0, and at 0
			// the dialog no longer schedules another run.
			repeatTimes = params[0] - 1;
			// uploadUserPNSInfo makes a blocking REST call, which is why it runs here in the
			// background.
			boolean gcmUploadServerSuccess = uploadGCMPns(mActivity);
			setJpushTag (mNodeList, mIsMyDevice, mActivity); 
			// wait for the JPush tag callback
			while (!setJpushTagComplete) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A single working channel is enough. A successful GCM upload counts even if JPush
			// returned a nonzero code.
			repeatResult = gcmUploadServerSuccess || jpushSetTagResult == 0;
			return repeatResult;
		}
		
		@Override
		protected void onPostExecute(Boolean registerPushSuccess) {
			// The failure dialog is shown even when no retries remain; in that case its button
			// only dismisses it.
			if (registerPushSuccess == false) {
				DialogInterface.OnClickListener requestRegisterPush = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (repeatTimes > 0) {
							runRepearRegisterPushTask(repeatTimes, mNodeList, mIsMyDevice, mActivity);
						} 
					}
				};
				showRegisterPushFailDialog(mActivity, requestRegisterPush);
			}
			super.onPostExecute(registerPushSuccess);
		}
	}

	/**
	 * bind device to Jpush;
	 * 
	 * @param nodeList
	 * @param activity
	 */
	public static void bindDeviceToJpush(List<NVDeviceNode> nodeList, Activity activity, boolean isOwerDeviceList) {
		if (JPushInterface.isPushStopped(activity)) {
			JPushInterface.resumePush(activity);
		}
		
		// A null list clears that category's serials instead of failing.
		if (nodeList == null) {
			nodeList = new ArrayList<NVDeviceNode>();
		}
		
		final Set<String> mTags =  new HashSet<String>();
		if (isOwerDeviceList) {
			owerDeviceSet.clear();
			for (NVDeviceNode nvDeviceNode : nodeList) {
				owerDeviceSet.add(nvDeviceNode.serialNumber);
			}
		} else {
			shareDeviceSet.clear();
			for (NVDeviceNode nvDeviceNode : nodeList) {
				shareDeviceSet.add(nvDeviceNode.serialNumber);
			}
		}

		mTags.addAll(owerDeviceSet);
		mTags.addAll(shareDeviceSet);

		// JPush replaces the installation's tags with this set. The callback records the result
		// code and releases the waiting RepeatRegistPushTask.
		JPushInterface.setTags(activity, mTags, new TagAliasCallback() {
			@Override
			public void gotResult(int resultCode, String alias, Set<String> tags) {
				jpushSetTagResult = resultCode;
				Log.d(TAG, "jpush result:" + resultCode);
				setJpushTagComplete = true;
			}
		});
	}
	
	/**
	 * clear all Jpush tags;
	 * 
	 * @param activity
	 */
	public static void cleanJpushTag(Context activity) {
		// Sending an empty set replaces all tags with none; the result is ignored.
		final Set<String> mTags =  new HashSet<String>();
		JPushInterface.setTags(activity, mTags, new TagAliasCallback() {
			@Override
			public void gotResult(int resultCode, String alias, Set<String> tags) {
			}
		});
	}
	
	/**
	 * Unregisters this device's push info by UDID through the V3 endpoint; the V4 variant below
	 * sends the same request to the V4 endpoint.
	 */
	public static void sendDeleteUserPNSInfoRequestV3(Context context) throws NVAPIException  {
		String udid = NVBusinessUtilA.getUDID(context);// get UDID;
		NVRestAPIDeleteUserPNSInfoRequest parameter = new NVRestAPIDeleteUserPNSInfoRequest();
		parameter.udid = udid;
		NVRestFactory.getRestClient().deleteUserPNSInfoV3(parameter);
	}
	
	public static void sendDeleteUserPNSInfoRequestV4(Context context) throws NVAPIException  {
		String udid = NVBusinessUtilA.getUDID(context);// get UDID;
		NVRestAPIDeleteUserPNSInfoRequest parameter = new NVRestAPIDeleteUserPNSInfoRequest();
		parameter.udid = udid;
		NVRestFactory.getRestClient().deleteUserPNSInfoV4(parameter);
	}
	
	/**
	 * Runs the V3 delete on a new thread; API errors are only printed.
	 */
	public static void ayncSendDeleteUserPNSInfoRequestV3(final Context activity) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					sendDeleteUserPNSInfoRequestV3(activity);
				} catch (NVAPIException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void repeatPushBind(Context context) {
			// Does nothing unless the app is in login mode.
			if (NVAppManager.getInstance().isLoginMode(context)) {
				//regist arn to server
				if (checkPlayServices(context)) {
					SharedPreferences sharedPreferences =
							PreferenceManager.getDefaultSharedPreferences(context);
					boolean sentToken = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
					// The first registration goes through RegistrationIntentService. Once the
					// token has been sent, the cached token is simply re-uploaded.
					if (!sentToken) {
						 Intent intent = new Intent(context, RegistrationIntentService.class);
						 context.startService(intent);
					} else {
						if (gcmToken != null && !gcmToken.isEmpty()) {
							asyncUploadUserPNSInfo(gcmToken, context, NVPushPlatform.GCM);
						}
					}
				}
				
				// A stopped JPush is only resumed and nothing is uploaded on this call; the upload
				// happens on a later call.
				if (JPushInterface.isPushStopped(context)) {
					JPushInterface.resumePush(context);
				} else {
					if (jpushToken == null) {
						jpushToken = "jpush";
					}
					asyncUploadUserPNSInfo(jpushToken, context, NVPushPlatform.JPUSH);
				}
				
				// JPush is initialised only when PushUtils reports it is not bound, and the guard
				// services are checked afterwards.
				boolean isBind = PushUtils.jpushIsBind(context.getApplicationContext());
				if (!isBind) {
					initJPush(context);
				}
				repeatGuardService(context);
			}
	}
	
	public static void repeatGuardService(Context context) {
		// Each of the two guard services is started only if its process is not already running.
		String processName = GuardPushService1.getName(context);
		boolean isRunning = PushUtils.isProessRunning(context, processName);
		if (!isRunning) {
			Intent bindPushIntent = new Intent(context, GuardPushService1.class);
			context.startService(bindPushIntent);
		}
		
		processName = GuardPushService2.getName(context);
		isRunning = PushUtils.isProessRunning(context, processName);
		if (!isRunning) {
			Intent bindPushIntent = new Intent(context, GuardPushService2.class);
			context.startService(bindPushIntent);
		}
	}
	public static void initJPush(Context context) {
		 JPushInterface.setDebugMode(false); 	// set log;
		 JPushInterface.init(context);
	}
	
	/**
	 * Performs a blocking REST call, so callers in this class run it from a background thread. An
	 * ARN is looked up and saved back only for BAIDU and GCM; other platforms such as JPUSH send a
	 * null ARN.
	 */
	public static boolean uploadUserPNSInfo(String token, Context context, NVPushPlatform platForm) {
		String arn = null;
		if (platForm.ordinal() == NVPushPlatform.BAIDU.ordinal()) {
			arn = PushUtils.getArn(NVPushPlatform.BAIDU.name(), context);
		} else if (platForm.ordinal() == NVPushPlatform.GCM.ordinal()) {
			arn = PushUtils.getArn(NVPushPlatform.GCM.name(), context);
		}
		
		NVRestAPICreateUserPNSInfoV3Request request = new NVRestAPICreateUserPNSInfoV3Request();
		request.udid = NVBusinessUtilA.getUDID(context);
		request.locale = NVBusinessUtilA.getLocale(context);
		request.token = token;
		request.platform = platForm;
		request.arn = arn;
		try {
			NVRestAPIGetDeviceSNSEndpointResponse res = NVRestFactory.getRestClient().createUserPNSInfoV4(request);
			// A response without an ARN still counts as success, since only an NVAPIException
			// returns false.
			if (res.arn != null) {
				if (platForm.ordinal() == NVPushPlatform.BAIDU.ordinal()) {
					PushUtils.saveArn(NVPushPlatform.BAIDU.name(), res.arn, context);
				} else if (platForm.ordinal() == NVPushPlatform.GCM.ordinal()) {
					PushUtils.saveArn(NVPushPlatform.GCM.name(), res.arn, context);
				}
			}
			//create success
			return true;
		} catch (NVAPIException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Stops JPush delivery and also clears its tags so the installation no longer matches any
	 * device serial.
	 */
	public static void stopPush(Context context) {
		JPushInterface.stopPush(context);
		NVPushManager.cleanJpushTag(context);
	}
	
	public static void asyncUploadUserPNSInfo(final String token, final Context context, final NVPushPlatform platForm) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Skips the upload when no user credential is stored; the upload result is
				// discarded.
				if (NVRestFactory.getKeyManager().loadUserCredential() != null) {
					NVPushManager.uploadUserPNSInfo(token, context, platForm);
				}
			}
		}).start();
	}
	
}
