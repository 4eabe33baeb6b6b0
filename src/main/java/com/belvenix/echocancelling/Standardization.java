/*
 * Runs and stores the echo-delay calibration. standardization raises the music volume to its
 * maximum, shows a shared progress dialog, and plays a raw recording through the native
 * standardization library while recording. The measured delay and volume ratio come back through
 * callback(int, float) to an OnStandardizationCallback, which restores the volume and saves the
 * result. Results are kept as JSON in default SharedPreferences, in the local and remote slots of
 * DeviceSupport.StoredParams. Helper methods fetch or upload per-model values on background
 * threads, and prompt devices with nothing stored to calibrate.
 */
package com.belvenix.echocancelling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateClientDelayRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDefaultClientDelayResponse;
import com.melsatra.manager.NVAppManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Standardization {
    public static final String TAG = "Standardization";
    /**
     * Also sets the byte count skipped at the start of the resource and the size of the played
     * buffer.
     */
    public static int SAMPLE_RATE = 8000;
    /**
     * Static, so every instance and helper shares one dialog. The Activity constructor replaces it
     * each time it runs.
     */
    private static ProgressDialog pd;

    private OnStandardizationCallback callback;

    public Standardization() {
    }

    public Standardization(Activity activity) {
        initProgressDialog(activity);
    }

    public static void initProgressDialog(Activity activity) {
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(activity.getResources().getString(R.string.standardizing_tips));
        pd.setCancelable(false);// 设置是否可以通过点击Back键取消
        pd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
    }

    public static void showProgressDialog(Activity activity) {
        // An existing dialog is reused even if it was built for an earlier activity.
        if (pd == null) {
            initProgressDialog(activity);
        }
        pd.show();

    }

    public static void changeProgressDialogText(Activity activity) {
        if (pd != null) {
            // Only changes the message; standardization calls this just before dismissing the
            // dialog.
            pd.setMessage(activity.getResources().getString(R.string.standardizing_finish));
        }
    }

    public static void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void setCallback(OnStandardizationCallback callback) {
        this.callback = callback;
    }

    public void callback(int delay, float volumeRatio) {
        // Does nothing when no callback is registered.
        if (callback != null) callback.onSuccess(delay, volumeRatio);
    }

    public static String getStandardizationObj(Activity activity) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns the literal string "null" when nothing is stored, and needStandardizationDialog
        // compares against exactly that string.
        String sGson = sp.getString(DeviceSupport.KEY_STORE_PARAMS, "null");
        return sGson;
    }

    public static int getVolume(Activity activity) {
        AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
        return volume;
    }

    public static void setVolume(Activity activity, int volume) {
        AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_PLAY_SOUND makes the system play its volume-change sound.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    public static void setMaxVolume(Activity activity) {
        AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获得最大音量
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 以最大音量进行校准，成功后保存测得的延迟并恢复原音量
     *
     * @param activity
     * @param sampleRate
     */
    public static void standardization(final Activity activity, int sampleRate) {

        // The volume is saved before it is forced to maximum, so the callback can put it back.
        final int currVolum = getVolume(activity);
        setMaxVolume(activity);//设置最大音量

        // The Activity constructor builds a fresh progress dialog, which showProgressDialog then
        // displays.
        Standardization st = new Standardization(activity);
        showProgressDialog(activity);
        st.setCallback(new OnStandardizationCallback() {
            @Override
            public void onSuccess(int delay, float volumeRatio) {
                // The volume is restored whether or not the measurement succeeded.
                setVolume(activity, currVolum);
                if (delay > 0) {
                    // The same result fills both slots. DeviceSupport prefers the remote slot, so
                    // this also overrides any value fetched from the server.
                    saveStandardization(delay, volumeRatio, activity, true);
                    saveStandardization(delay, volumeRatio, activity, false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.navbar_button_done_str), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.fail_str), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Toasts and dialog changes are posted to the UI thread. The dialog is dismissed
                // after both success and failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeProgressDialogText(activity);
                        dismissProgressDialog();
                    }
                });

            }
        });
        st.startStandardization(activity);
    }

    public void startStandardization(Activity activity) {
        // 10 × 8000 × 8 = 640000 samples, which means 1280000 bytes are read from the resource.
        int size = 10 * SAMPLE_RATE * 8;
        // The native session must exist before data is handed to it and before playback and
        // recording start.
        create();
        short[] buffer = getStandardizationData(activity, size);
        setPlayData(buffer, buffer.length);
        playNRecord();
    }

    static byte[] getRawStandardizationData(Activity activity, int size) {
        InputStream is = activity.getResources().openRawResource(R.raw.echo2);

        byte buffer[] = new byte[size];
        try {
            is.skip(SAMPLE_RATE * 2);// pass first 1 seconds.
            // This is a single read call, so any bytes it does not fill stay zero. An IOException
            // is only printed, so the caller always gets a buffer of the requested size.
            is.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer;
    }

    static short[] getStandardizationData(Activity activity, int size) {

        // size counts samples, so twice as many bytes are read and then decoded as little-endian
        // 16-bit values.
        byte[] tmpData = getRawStandardizationData(activity, size * 2);
        short[] buffer = new short[size];
        ByteBuffer.wrap(tmpData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);

        return buffer;
    }

    public static void saveStandardization(int delay, float volumeRatio, Activity activity
            , boolean isLocal) {
        // Frame size and filter length take DeviceSupport's defaults.
        DeviceSupport.Params params = new DeviceSupport.Params(delay, volumeRatio);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();

        // Read-modify-write that keeps the other slot. If the stored JSON is missing or cannot be
        // parsed, a fresh object holding only this slot is written.
        DeviceSupport.StoredParams storedParams = DeviceSupport.StoredParams.fromJson(sp.getString(DeviceSupport.KEY_STORE_PARAMS, null));
        if (storedParams == null) storedParams = new DeviceSupport.StoredParams();

        if (isLocal) {
            storedParams.localParam = params;
        } else {
            storedParams.remoteParam = params;
        }

        editor.putString(DeviceSupport.KEY_STORE_PARAMS, storedParams.toJson());
        // commit writes synchronously, so the next read from these preferences sees the value.
        editor.commit();
    }

    public static void uploadStandardization(final int delay, final float volumeRatio, Context context) {
        // The identity values are gathered on the calling thread. The request itself runs on a new
        // thread, and failures are only printed.
        final String udid = NVBusinessUtilA.getUDID(context);
        final String model = Build.BRAND + "-" + Build.MODEL;

        new Thread(new Runnable() {
            @Override
            public void run() {
                NVRestAPIUpdateClientDelayRequest r = new NVRestAPIUpdateClientDelayRequest();
                r.delay = delay;
                r.model = model;
                r.rate = volumeRatio;
                r.udid = udid;
                try {
                    NVRestFactory.getRestClient().updateClientDelay(r);
                    Log.w(TAG, "upload delay:" + delay + " rate:" + volumeRatio + " model:" + model);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void getStandardization(final Activity activity) {
        // Server values are keyed by device brand and model joined with a hyphen.
        final String mode = Build.BRAND + "-" + Build.MODEL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NVRestAPIGetDefaultClientDelayResponse rsp = NVRestFactory.getRestClient().getClientDelay(mode);
                    // Only a positive server delay is stored, and only in the remote slot.
                    if (rsp.delay > 0) {
                        saveStandardization(rsp.delay, rsp.rate, activity, false);
                    }
                    Log.w(TAG, "delay:" + rsp.delay);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                }
                // Runs after both success and failure. Once a server value has been saved, the
                // stored JSON is no longer "null", so no prompt appears.
                Standardization.needStandardizationDialog(activity);
            }
        }).start();
    }

    private static void setNeedTips(boolean need, Activity activity) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("need_tips", need);
        editor.commit();
    }

    private static boolean needTips(Activity activity) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to true, so the prompt is offered until the user opts out.
        boolean need = sp.getBoolean("need_tips", true);
        return need;

    }

    /**
     * 给未校准的设备，发起校准
     *
     * @param activity
     */
    public static void needStandardizationDialog(final Activity activity) {
        // Requires both that nothing is stored and that the user has not opted out. The dialog is
        // built on the UI thread because getStandardization calls this from a worker thread.
        if (Standardization.getStandardizationObj(activity).equals("null")
                && Standardization.needTips(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); // 找到LayoutInflater这个对象实例
                    View view = mInflater.inflate(R.layout.view_aduio_standar, null);
                    final CheckBox cb = (CheckBox) view.findViewById(R.id.m_cancel_cb);
                    AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                            .setTitle(R.string.aduio_title)
                            .setPositiveButton(R.string.aduio_standar,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                                            SharedPreferences.Editor editor = sp.edit();
                                            // A checked box turns off future prompts whichever
                                            // button is pressed. The positive button then starts
                                            // calibration.
                                            Standardization.setNeedTips(!cb.isChecked(), activity);
                                            dialog.dismiss();
                                            Standardization.standardization(activity, Standardization.SAMPLE_RATE);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel_str,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Standardization.setNeedTips(!cb.isChecked(), activity);
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.show();
                    // Size is applied after show. Width is screen width minus 10 on a pad and
                    // minus 100 otherwise; height is also derived from screen width, minus 150.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    if (NVAppManager.getInstance().isPad()) {
                        params.width = NVUtils.getScreenWidth(activity) - 10;
                    } else {
                        params.width = NVUtils.getScreenWidth(activity) - 100;
                    }
                    params.height = NVUtils.getScreenWidth(activity) - 150;
                    //这里是设置大小的
                    dialog.getWindow().setAttributes(params);
                }
            });
        }
    }

    /**
     * standardization treats a delay of zero or less as failure.
     */
    public static interface OnStandardizationCallback {
        void onSuccess(int delay, float volumeRatio);
    }

    /**
     * create must come before setPlayData and playNRecord, as in startStandardization.
     */
    public native void create();

    public native void setPlayData(short[] buffer, int playTime);//设置要播放的数据集

    public native void playNRecord();

    public native void shutdown();//关闭

    static {
        // Loaded at class initialisation; Standardization2 also depends on it through its
        // Standardization instance.
        System.loadLibrary("standardization");
    }
}
