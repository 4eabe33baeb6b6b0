/*
 * Warns the user about cloud services that are about to expire, once per device.
 * showAllCloudVideoTips reads the current user's service list on a background thread, works out
 * the days left for each device and posts a message to tipsHandler for every device inside the
 * warning window. The handler runs showTips, which shows an alert only while that device's
 * preference flag is still true; pressing the button clears the flag so that device is not warned
 * again unless setNeedShow turns it back on.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.db.PayDataBase;
import com.melsatra.sqlite.NVDbException;

import java.util.List;

public class ExpiredTipsDialog {
    
    Activity activity;

    public ExpiredTipsDialog(Activity activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * Preference key is "ExpiredTipsDialog" plus the device id; a device never acknowledged
     * defaults to true.
     */
    public static boolean needShow(Context context, long deviceId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("ExpiredTipsDialog" + deviceId, true);
    }
    
    public static void setNeedShow(Context context, long deviceId, boolean show) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the flag is stored before the dialog callback returns.
        sp.edit().putBoolean("ExpiredTipsDialog" + deviceId, show).commit();
    }
    
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * object; construct it on the main thread so showTips can touch the UI.
     */
    Handler tipsHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // The device id travels in the Bundle under "key" and the text in obj, matching
                // what showAllCloudVideoTips packs.
                long deviceId = msg.getData().getLong("key");
                // Uses the activity given to the constructor, not the one passed to
                // showAllCloudVideoTips.
                showTips((String)msg.obj, deviceId, activity);
            }
            super.handleMessage(msg);
        }};
    
    /**
     * The flag is checked when the message arrives, not when it was queued.
     */
    private void showTips(String message, final long deviceId, final Activity activity) {
        if (needShow(activity, deviceId)) {
            final  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setTitle(activity.getString(R.string.n_title));
            builder.setPositiveButton(activity.getString(R.string.know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setNeedShow(activity, deviceId, false);
                }
            });
            builder.create().show();
        }
    }

    public void showAllCloudVideoTips(final Activity activity) {
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    List<PayDataBase.NVDeviceServiceInfo> list = 
                            PayDataBase.getInstanc(activity).getNVServiceInfoList(NetViewApp.getUid().longValue());
                    if (!list.isEmpty()) {
                        for (PayDataBase.NVDeviceServiceInfo info : list) {
                            String tips = null;
                            // Milliseconds left become whole days (truncated) plus one. Example:
                            // 2.5 days left gives 2 + 1 = 3; half a day past expiry gives 0 + 1 =
                            // 1; three days past gives -2, so no tip.
                            long mLastDay = (info.serviceExpire - System.currentTimeMillis()) / 1000 / 60 / 60 / 24 + 1;
                            // 2 to 7 days left picks the a_month text; exactly 1 picks a_day; any
                            // other value gives no tip.
                            if ((mLastDay) > 1 && mLastDay <= 7) {
                                tips = String.format(activity.getString(R.string.is_buy_tips_2), info.deviceName,
                                        activity.getString(R.string.a_month));
                            } else if (mLastDay == 1) {
                                tips = String.format(activity.getString(R.string.is_buy_tips_2), info.deviceName,
                                        activity.getString(R.string.a_day));
                            }
                            if (tips != null) {
                                Message m = new Message();
                                m.obj = tips;
                                Bundle data = new Bundle();
                                data.putLong("key", info.deviceId);
                                m.setData(data);
                                // Messages go to tipsHandler rather than showing the dialog here,
                                // because this code runs off the UI thread.
                                tipsHandler.sendMessage(m);
                            }
                        }
                    }
                } catch (NVDbException e) {
                    e.printStackTrace();
                    
                }
            }}).start();;
    }
}
