/*
 * Static Android helpers layered on NVBusinessUtil. They turn validation codes, API exceptions and
 * ReturnResult values into localized strings and show them in alert or progress dialogs. They keep
 * settings in the private SharedPreferences file "nvconf": a JSON key-value blob, a persistent
 * device id and push-notification credentials. They also read device facts such as app version,
 * MAC, IP addresses and CPU info, fetch S3 objects, copy files, and format event timestamps in a
 * device's whole-hour time zone. The static isShow flag is shared by every caller of
 * getErrorAlertDialogWithMessage, so at most one dialog from that method is open at a time.
 */
package com.melsatra.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.util.common.ReturnResult;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.manager.NVDeviceEventManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NVBusinessUtilA extends NVBusinessUtil {
	public static final String TVM_MC_POLICYTYPE = "10";
	private static final String KEY_UDID = "udid";
    /**
     * Used by getAWSCredentialSP as the name of a separate SharedPreferences file, not as a key
     * inside "nvconf".
     */
    private static final String KEY_AWS_CREDENTIAL = "com.melsatra.aws";
	private static final String KEY_KVDB = "kvdb";
	/**
	 * Name of the private preferences file that holds the kvdb, udid and push-credential entries
	 * read and written below.
	 */
	private static final String CONFIG_FILE = "nvconf";
	private static final String KEY_PNS_USER = "pns_user";
	private static final String KEY_PNS_PWD = "pns_pwd";
	
	/**
	 * Shared by getDeviceTimeAndTimeZone, which resets its time zone on every call before
	 * formatting; the pattern has a four-digit year and 24-hour time.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdfTime2 = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss");
	
	
	/**
	 * Gate for getErrorAlertDialogWithMessage: cleared when a dialog is shown and set again only
	 * when the user taps OK or cancels it, so calls made in between show nothing.
	 */
	static boolean isShow = true;
	/**
	 * Too-short and too-long codes for one field share a message that states both limits, with the
	 * bounds fixed here: username 3 to 20, password 6 to 20, email 5 to 64, camera name and camera
	 * id 1 to 20. Any unlisted code falls back to the generic error string.
	 */
	public static String getMessageByUtilCode(int code,
			Context activity) {
		String string;
		switch (code) {
		case OK:
			string = activity.getString(R.string.succ_str);
			break;
		case ERR:
			string = activity.getString(R.string.error_str);
			break;
		case ERR_USERNAME_TOO_SHORT:
		case ERR_USERNAME_TOO_LONG:
			string = String.format(activity.getString(R.string.util_err_username_too_long_strF, 20))
					+ String.format(activity.getString(R.string.util_err_username_too_short_strF, 3));
			break;
		case ERR_USERNAME_INVALID_FORMAT:
			string = activity.getString(R.string.util_err_username_invalid_format_str);
			break;
		case ERR_PASSWORD_TOO_SHORT:
		case ERR_PASSWORD_TOO_LONG:
			string = String.format(activity.getString(R.string.util_err_password_too_long_strF, 20))
					+ String.format(activity.getString(R.string.util_err_password_too_short_strF, 6));
			break;
		case ERR_EMAIL_TOO_SHORT:
		case ERR_EMAIL_TOO_LONG:
			string = String.format(activity.getString(R.string.util_err_email_too_long_strF, 64))
					+ String.format(activity.getString(R.string.util_err_email_too_short_strF, 5));
			break;
		case ERR_EMAIL_INVALID_FORMAT:
			string = activity.getString(R.string.util_err_email_invalid_format_str);
			break;
		case ERR_CAMERANAME_TOO_SHORT:
		case ERR_CAMERANAME_TOO_LONG:
			string = String.format(activity.getString(R.string.util_err_cameraname_too_long_strF, 20))
					+ String.format(activity.getString(R.string.util_err_cameraname_too_short_strF, 1));
			break;
		case ERR_CAMERAID_TOO_SHORT:
		case ERR_CAMERAID_TOO_LONG:
			string = String.format(activity.getString(R.string.util_err_cameraid_too_long_strF, 20))
					+ String.format(activity.getString(R.string.util_err_cameraid_too_short_strF, 1));
			break;
		default:
			string = activity.getString(R.string.error_str);
			break;
		}

		return string;
	}

	/**
	 * A null exception yields the unknown-error string. Token and network failures share one
	 * generic message. Business errors are resolved through the ReturnResult carried by the
	 * exception, and a credential failure maps to the user/password mismatch message.
	 */
	public static String getAPIReturnMessage(NVAPIException e, Context context) {
		String string;
		if (e == null) {
			string = context.getString(R.string.rr_err_unknown);
		} else {
			switch (e.getReturnErrorCode()) {
			case TOKEN_INVALID:
			case NETWORK_ERROR:
				string = context.getString(R.string.nv_err_unexcept_business);
				break;
			case BUSINESS_ERROR:
				string = getMessageByReturnResult(e.getReturnResult(), context);
				break;
			case CREDENTIAL_INVALID:
				string = context.getString(R.string.rr_err_user_pwd_not_match);
				break;
			default:
				string = context.getString(R.string.rr_err_unknown);
				break;
			}
		}
		return string;
	}

	/**
	 * Looks up the message by the enum's ordinal in return_result_msg, so the array order must
	 * follow the ReturnResult declaration order; an ordinal past the end of the array gives the
	 * unknown-error string. result must not be null.
	 */
	public static String getMessageByReturnResult(ReturnResult result, Context context) {
		String[] msgs = context.getResources().getStringArray(R.array.return_result_msg);
		return msgs != null && msgs.length > result.ordinal() ? msgs[result.ordinal()] : context.getString(R.string.rr_err_unknown);
	}

	/**
	 * Does nothing when activity is null or another dialog from this method is still open.
	 */
	public static void getErrorAlertDialogWithMessage(String message, Activity activity) {
		if (activity != null && isShow) {
			new AlertDialog.Builder(activity)
			.setTitle(R.string.util_err_alert_title_str)
			.setMessage(message)
			.setPositiveButton(R.string.util_err_alert_button_ok_str,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							isShow = true;
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									isShow = true;
								}
							}).create().show();
			// Cleared after show() so later calls are suppressed until one of the listeners above
			// sets it back.
			isShow = false;
		}
	}

	public static void getErrorAlertDialogWithMessage(int srcID, Activity activity) {
		getErrorAlertDialogWithMessage(activity.getString(srcID), activity);
	}

	/**
	 * Unlike the error dialog, this builder and the notice builders return an unshown dialog and
	 * keep no shared flag; the OK button just closes it.
	 */
	public static AlertDialog getInfoAlertDialogWithMessage(String message, Activity activity) {
		return (new AlertDialog.Builder(activity)
		.setTitle(R.string.util_info_alert_title_str)
		.setMessage(message)
		.setPositiveButton(R.string.util_info_alert_button_ok_str, null))
		.create();
	}

	public static AlertDialog getInfoAlertDialogWithMessage(int srcID, Activity activity) {
		return getInfoAlertDialogWithMessage(activity.getString(srcID), activity);
	}

	public static AlertDialog getNoticeAlertDialogWithMessage(String message, Activity activity) {
		return (new AlertDialog.Builder(activity)
				.setTitle(R.string.util_notice_alert_title_str)
				.setMessage(message)
				.setPositiveButton(R.string.util_notice_alert_button_ok_str, null))
				.create();
	}

	public static AlertDialog getNoticeAlertDialogWithMessage(int srcID, Activity activity) {
		return getNoticeAlertDialogWithMessage(activity.getString(srcID), activity);
	}

	/**
	 * Leaves the dialog at its default cancelable setting; a null message falls back to the
	 * loading string.
	 */
	public static ProgressDialog getCancelableProgressDialogWithMessage(String message, Activity activity) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message == null ? activity.getString(R.string.pd_message_loading_str)
				: message);
		return pd;
	}

	/**
	 * Neither Back nor a touch outside can dismiss this dialog, so the caller must dismiss it.
	 */
	public static ProgressDialog getProgressDialogWithMessage(String message, Activity activity) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(message == null ? activity.getString(R.string.pd_message_loading_str)
				: message);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}

	public static ProgressDialog getProgressDialogWithMessage(int srcID, Activity activity) {
		return getProgressDialogWithMessage(activity.getString(srcID), activity);
	}

	/**
	 * StateListDrawable uses the first state set that matches. The pressed-and-enabled entry,
	 * which layers capture_button_bg over the image, must therefore come before the empty
	 * catch-all set that shows the plain image.
	 */
	public static StateListDrawable getImageStateListDrawable(int srcID, Activity activity) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled },
				new LayerDrawable(new Drawable[] {
				activity.getResources().getDrawable(srcID),
				activity.getResources().getDrawable(
						R.drawable.capture_button_bg) }));
		states.addState(new int[] {}, activity.getResources()
				.getDrawable(srcID));
		return states;
	}

	/**
	 * Returns a new credential with fixed placeholder values on each call.
	 */
	public static NVUserCredential getDummyUserCredential() {
		NVUserCredential ret = new NVUserCredential();
		ret.username = "dummy";
		ret.passhash = "password";
		return ret;
	}

	/**
	 * Reads the JSON blob stored under kvdb, defaulting to an empty object when it is absent;
	 * returns null only if the stored text does not parse.
	 */
	public static JSONObject getConfigKVDB(Context activity) {
		JSONObject jo = null;
		SharedPreferences sp = activity.getSharedPreferences(CONFIG_FILE,
				Activity.MODE_PRIVATE);
		String kvdb = sp.getString(KEY_KVDB, "{}");
		try {
			jo = new JSONObject(kvdb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Returns false for a null object or a failed commit; commit() writes synchronously, so true
	 * means the blob was persisted.
	 */
	public static boolean saveConfigKVDB(JSONObject kvdb, Context activity) {
		boolean result = false;
		if (kvdb != null) {
			SharedPreferences sp = activity.getSharedPreferences(CONFIG_FILE,
					Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			if (editor.putString(KEY_KVDB, kvdb.toString()).commit()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Deletes the whole blob, so the next getConfigKVDB returns an empty object.
	 */
	public static boolean removeConfigKVDB(Context activity) {
		SharedPreferences sp = activity.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		boolean commit = editor.remove(KEY_KVDB).commit();
		return commit;
	}


	/**
	 * Falls back to "unknown" when the lookup throws or the version name is null or empty.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "unknown";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi.versionName != null && pi.versionName.length() > 0)
				versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Strips every run of CJK ideographs, ASCII letters, digits, hyphens, underscores and
	 * whitespace. Any character left over fails the name, for example the "#" in "cam#1". The
	 * length rules are checked only after that. Each failure shows an error dialog and returns
	 * false. name must not be null.
	 */
	public static boolean isDeviceName(String name, Activity activity) {
		boolean result = false;
		if (!name.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").
				isEmpty()) {
			getErrorAlertDialogWithMessage(activity.getString(R.string.reg_err_device_valid), activity);
		} else {
			int validateCameraNamecode = NVBusinessUtil.validateCameraName(name);
			if (validateCameraNamecode != 0) {
				getErrorAlertDialogWithMessage(
						getMessageByUtilCode(validateCameraNamecode, activity), activity);
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns 0 when the lookup throws or the code is not positive.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi.versionCode > 0)
				versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	public static SharedPreferences getConfigSP(Context context) {
		return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE);
	}

    public static SharedPreferences getAWSCredentialSP(Context context) {
        return context.getSharedPreferences(KEY_AWS_CREDENTIAL, Context.MODE_PRIVATE);
    }

	/**
	 * Shows the network error dialog as a side effect whenever there is no active, available
	 * network.
	 */
	public static boolean isNetworkOk(Activity activity) {
		ConnectivityManager cManager = (ConnectivityManager) activity
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		boolean result = false;
		if (info != null && info.isAvailable()) {
			result = true;
		} else {
			getErrorAlertDialogWithMessage(
					activity.getString(R.string.nv_err_unexcept_network), activity);
		}

		return result;
	}

    private static String getWifiMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    private static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Prefixes the Wi-Fi MAC with "MAC" and upper-cases it; null when no Wi-Fi info is available.
     */
    private static String getUDIDBasedMac(Context context) {
        String UDID = getWifiMacAddress(context);
        if (null != UDID) {
            UDID = ("MAC" + UDID).trim().toUpperCase();
        }
        return UDID;
    }

    /**
     * Prefixes getMD5 of the current time in milliseconds with "MD5" and upper-cases the whole
     * string.
     */
    private static String getUDIDBasedTime() {
        String timeStr = String.valueOf(Calendar.getInstance().getTimeInMillis());
        return ("MD5" + getMD5(timeStr)).trim().toUpperCase();
    }

    /**
     * Returns the id stored under udid. On first use it stores a random UUID, so later calls
     * return the same value until the preferences are cleared. If the preferences object is null,
     * a fresh unsaved UUID is returned on each call.
     */
    public static String getUDID(Context context) {
        String udid;
        SharedPreferences sp = getConfigSP(context);
        if (null == sp) {
            udid = generateUUID();
        } else {
            udid = sp.getString(KEY_UDID, null);
            if (null == udid) {
                udid = generateUUID();
                if (null != udid) {
                    sp.edit().putString(KEY_UDID, udid).commit();
                }
            }
        }
        return udid;
    }

    /**
     * Uses the first line that cat prints for wlan0, trimmed and left in its own case. If that
     * yields nothing, it returns the first 17 characters of the eth0 address file in upper case,
     * the length of a colon-separated MAC such as "AA:BB:CC:DD:EE:FF". Returns an empty string if
     * both attempts fail.
     */
    public static String getMac() {
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Stops at the first non-null line; a null first read ends the loop with macSerial
            // still empty.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Fall back to the wired interface when no wlan0 address could be read
        if(macSerial == null || "".equals(macSerial)) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macSerial;
    }
    public static String loadFileAsString(String path) throws Exception{
        FileReader reader = new FileReader(path);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Appends 4096-char chunks until read() returns -1; the caller owns and closes the reader.
     */
    public static String loadReaderAsString(Reader reader) throws Exception{
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while(readLength >=0){
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

	/**
	 * Copies the loaded user's name and password hash from the key manager into the config file;
	 * does nothing if no credential is loaded.
	 */
	public static void savePNSUser(Context ctx) {

		if (NVRestFactory.getKeyManager().loadUserCredential() != null) {
			SharedPreferences sp = getConfigSP(ctx);
			sp.edit()
					.putString(KEY_PNS_USER,
							NVRestFactory.getKeyManager().loadUserCredential().username)
							.putString(KEY_PNS_PWD, NVRestFactory.getKeyManager().loadUserCredential().passhash)
							.commit();
		}

	}

	public static String getPNSUSer(Context ctx) {
		SharedPreferences sp = getConfigSP(ctx);
		return sp.getString(KEY_PNS_USER, null);

	}
	public static String getPNSPwd(Context ctx) {
		SharedPreferences sp = getConfigSP(ctx);
		return sp.getString(KEY_PNS_PWD, null);

	}

	/**
	 * Writes empty strings instead of removing the keys, so afterwards the getters return ""
	 * rather than null.
	 */
	public static void cleanPNSUser(Context ctx) {

		SharedPreferences sp = getConfigSP(ctx);
		sp.edit().putString(KEY_PNS_USER, "")
				.putString(KEY_PNS_PWD,"").commit();

	}

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String s = tz.getID();
        return s;
    }

    /**
     * Comes from a string resource, so the value follows the app's resource configuration.
     */
    public static String getLocale(Context ctx) {
        return ctx.getString(R.string.nv_api_locale);
    }


	/**
	 * Joins all lines of /proc/cpuinfo with no separator; returns null if the file cannot be read.
	 */
	public static String getCPUInfos() {
		String path="/proc/cpuinfo";
		StringBuilder resusl = new StringBuilder();
		String resualStr=null;
		try{
			FileReader fr=new FileReader(path);
			BufferedReader localBufferedReader=new BufferedReader(fr, 8192);
			for(;;){
				String line=localBufferedReader.readLine();
				if(line==null){
					break;
				}
				resusl.append(line);
			}
			if(resusl!=null){
				resualStr = resusl.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resualStr;
	}


    public static String getIP() {
        StringBuilder IPStringBuilder=new StringBuilder();
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration
                        .nextElement();
                Enumeration<?> inetAddressEnumeration = networkInterface
                        .getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddressEnumeration
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()
                            && inetAddress.isSiteLocalAddress()) {
                        IPStringBuilder.append(inetAddress.getHostAddress().toString() + "\n");
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return IPStringBuilder.toString();
    }

    /**
     * Writes the object at bucketName/key into file and returns true only when metadata comes
     * back. A null manager or S3 client, or any exception, gives false after logging.
     */
    public static boolean downloadAWSFile(AmazonClientManager clientManager, String bucketName, String key, File file) {
        boolean result = false;
        if (null != clientManager && null != clientManager.s3()) {
            try {
                Log.w(NVDeviceEventManager.tag
                        + "_file", "bucket:" + bucketName + "-key:" + key);
                ObjectMetadata om = clientManager.s3().
                        getObject(new GetObjectRequest(bucketName, key), file);

                Log.i(NVDeviceEventManager.tag
                        + "_file", "key" + key + "...file download scuess!");
                if (null != om) {
                    result = true;
                }

            } catch (AmazonServiceException e) {
                e.printStackTrace();
                Log.e(NVDeviceEventManager.tag + "_file", e.getErrorMessage());
            } catch (AmazonClientException e) {
                e.printStackTrace();
                Log.e(NVDeviceEventManager.tag + "_file", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(NVDeviceEventManager.tag + "_file", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns false without copying when the source is missing, is not a regular file or is
     * unreadable; the target's parent directories are created before the last two checks. With
     * isReWrite an existing target is deleted first. I/O errors during the copy propagate, and
     * true is returned once all bytes are written.
     */
    public static boolean copyFile(String oldPath$Name, String newPath$Name, boolean isReWrite)
            throws IOException{
        boolean isSuss = false;
        String TAG = "fileCopy";
        Log.d(TAG, "copyFile, begin");
        File oldFile = new File(oldPath$Name);
        File file = new File(newPath$Name);
        if (!oldFile.exists()) {
            Log.d(TAG, "copyFile, source file not exist.");
            return isSuss;
        }
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!oldFile.isFile()) {
            Log.d(TAG, "copyFile, source file not a file.");
            return isSuss;
        }
        if (!oldFile.canRead()) {
            Log.d(TAG, "copyFile, source file can't read." );
            return isSuss;
        }
        if (file.exists() && isReWrite){
            Log.d(TAG, "copyFile, before copy File, delete first.");
            file.delete();
        }
        FileInputStream fis = new FileInputStream(oldFile);
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buf = new byte[1024];
        int i = 0;
        // Copies in 1024-byte blocks until read() returns -1.
        while((i=fis.read(buf)) != -1){
            fos.write(buf,0, i);
        }
        fos.flush();
        fos.close();
        fis.close();
        return true;
    }

    // "Etc/GMT" zone ids use the inverted sign, so a positive offset becomes "Etc/GMT-n"
    private static StringBuilder getTimeBuilder(int timeID) {
        // Examples: timeID 8 gives "Etc/GMT-8", -5 gives "Etc/GMT+5", and 0 gives "Etc/GMT+0".
        StringBuilder timeZone = new StringBuilder("Etc/GMT");
        if (timeID > 0) {
            timeZone.append("-");
            timeZone.append(timeID);
        } else {
            timeZone.append("+");
            timeZone.append(Math.abs(timeID));
        }
        return timeZone;
    }

    /**
     * Only the part of the device zone string before its first colon is parsed, as whole hours, so
     * "5:30" becomes Etc/GMT-5 and the minutes are dropped. Without a device or zone string the
     * default zone is used.
     */
    public static TimeZone getDeviceTimeZone(Context context, NVDeviceNode presentDevice) {
        TimeZone timeZone;
        if (presentDevice != null && presentDevice.timeZone != null) {
            int timeID = Integer.parseInt(presentDevice.timeZone.split(":")[0]);
            StringBuilder zoneId = getTimeBuilder(timeID);

            timeZone = TimeZone.getTimeZone(zoneId.toString());

        } else {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public static String formatDeviceTime(long alertTime, NVDeviceNode presentDevice) {
        // alertTime is in seconds; one second is added before converting to milliseconds, so 100
        // becomes 101000 ms.
        long ms = (alertTime + 1) * 1000;
        Calendar c1 = Calendar.getInstance();
        if (presentDevice != null && presentDevice.timeZone != null) {
            int timeID = Integer.parseInt(presentDevice.timeZone.split(":")[0]);
            StringBuilder timeZone = getTimeBuilder(timeID);
            c1.setTimeZone(TimeZone.getTimeZone(timeZone.toString()));
        }
        c1.setTime(new java.util.Date(ms));
        // The return value is discarded; the call only makes the calendar compute its fields.
        c1.get(Calendar.DAY_OF_YEAR);

        // Two-digit year here, unlike sdfTime2's four-digit year.
        SimpleDateFormat sdfTime = new SimpleDateFormat("dd:MM:yy HH:mm:ss");
        return sdfTime.format(c1.getTime());
    }

    /**
     * Unlike the neighbouring helpers, this one uses alertTime directly as milliseconds and
     * formats it in curTimeZone. The device's Etc/GMT id is only appended as text, e.g. "
     * Etc/GMT-8" for a zone of "8:00". presentDevice and its timeZone must be non-null.
     */
    public static String getDeviceTimeAndTimeZone(long alertTime, NVDeviceNode presentDevice, TimeZone curTimeZone) {
        int timeID = Integer.parseInt(presentDevice.timeZone.split(":")[0]);
        StringBuilder timeZone = getTimeBuilder(timeID);

        sdfTime2.setTimeZone(curTimeZone);
        sdfTime2.format(new java.util.Date(alertTime));
        return sdfTime2.format(new java.util.Date(alertTime)) + " " + timeZone;
    }

    /**
     * Uses the same seconds-plus-one conversion and device zone as formatDeviceTime; the result is
     * the device name, two spaces and a yyyy-MM-dd date.
     */
    public static String getDeviceNameAndDate(long alertTime, NVDeviceNode presentDevice) {
        long ms = (alertTime + 1) * 1000;
        Calendar c1 = Calendar.getInstance();
        if (presentDevice != null && presentDevice.timeZone != null) {
            int timeID = Integer.parseInt(presentDevice.timeZone.split(":")[0]);
            StringBuilder timeZone = getTimeBuilder(timeID);

            c1.setTimeZone(TimeZone.getTimeZone(timeZone.toString()));
        }
        c1.setTime(new java.util.Date(ms));
        c1.get(Calendar.DAY_OF_YEAR);

        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
        return presentDevice.deviceName + "  " + sdfTime.format(c1.getTime());
    }


    /**
     * Compares the day of year of the alert with that of now, both in the device zone. Equal days
     * give all_today, a difference of 1 gives all_y_day, and any other difference gives
     * all_pre_day; e.g. an alert on day 100 viewed on day 102 gives all_pre_day.
     */
    public static String getDeviceDayStr(long alertTime, Context context, NVDeviceNode presentDevice) {
        long ms = (alertTime + 1) * 1000;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();


        if (presentDevice != null && presentDevice.timeZone != null) {
            int timeID = Integer.parseInt(presentDevice.timeZone.split(":")[0]);
            StringBuilder timeZone = getTimeBuilder(timeID);

            c1.setTimeZone(TimeZone.getTimeZone(timeZone.toString()));
            c2.setTimeZone(TimeZone.getTimeZone(timeZone.toString()));
        }
        c1.setTime(new java.util.Date(ms));
        c2.setTime(new java.util.Date(System.currentTimeMillis()));
        int d1 = c1.get(Calendar.DAY_OF_YEAR);
        int d2 = c2.get(Calendar.DAY_OF_YEAR);
        if (d1 == d2) {
            return context.getString(R.string.all_today);
        } else if (d2 - d1 == 1) {
            return context.getString(R.string.all_y_day);
        } else if (d2 - d1 == 2) {
            return context.getString(R.string.all_pre_day);
        } else {
            return context.getString(R.string.all_pre_day);
        }
    }

}
