/*
 * Plays the saved Wi-Fi name and password as an encoded sound so a device can pick up the network
 * settings. onCreate reads both values from the "qrcodeconfig" preferences, and each tap on the
 * play view cancels any running PlayMusicTask and starts a new one. The task shows a progress
 * dialog that cannot be dismissed, disables the play view, and plays the message on a background
 * thread. It restores both when the task finishes or is cancelled. onDestroy tears down the dialog
 * and cancels the task.
 */
package com.melsatra;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.RSEncodePlayer;

/**
 * 声波配网引导：播放编码后的 Wi-Fi 配置声音
 */
public class MusicConfigWifiGuideActivity extends NVBaseActivity {
    
    
    private final String TAG  = "MusicConfigWifiGuide2Activity";
    private String ssid;
    private String password;
    private MusicConfigWifiGuideActivity mainActivity = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_configwifi_guide3_layout);
        mainActivity = this;
        
        SharedPreferences sp = getSharedPreferences("qrcodeconfig", MODE_PRIVATE);
        // A missing key yields the literal text "null", not a null reference, so the background
        // log and encoding calls always receive a string.
        ssid = sp.getString("ssid", "null");
        password = sp.getString("password", "null");
        
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through QRCodeWifiList2Activity.musicConfigWifi before this screen
                // finishes.
                QRCodeWifiList2Activity.musicConfigWifi(mainActivity);
                finish();
            }
        });
        findViewById(R.id.help_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_MUSIC_WIFI_CONFIG_HELP);
            }
        });
        
        TextView doneView = (TextView) findViewById(R.id.navbar_next_button_tv);
        doneView.setText(R.string.navbar_button_done_str);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        playView = findViewById(R.id.textView1);
        playView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the old task's thread, and its onCancelled runs instead
                // of onPostExecute. Whether the playback itself stops then depends on
                // RSEncodePlayer.
                if (playMusicTask != null) {
                    playMusicTask.cancel(true);
                    playMusicTask = null;
                }
                
                playMusicTask = new PlayMusicTask();
                playMusicTask.execute();
                
            }
        });
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    private View playView;
    private PlayMusicTask playMusicTask;
    
    @Override
    protected void onDestroy() {
        if (playMusicTask != null) {
            // The dialog is dismissed and cleared here, before the window goes away. onCancelled,
            // which runs later on the UI thread, then finds pd null and skips its own dismiss.
            if (playMusicTask.pd != null) {
                playMusicTask.pd.dismiss();
                playMusicTask.pd = null;
            }
            playMusicTask.cancel(true);
            playMusicTask = null;
        }
        super.onDestroy();
    }
    private final class PlayMusicTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = null;
        @Override
        protected void onPreExecute() {
            // Clicks on the play view are blocked while the sound plays. Together with the dialog
            // being non-cancelable, this keeps a second playback from starting mid-message.
            playView.setClickable(false);
            pd = new ProgressDialog(mainActivity);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle(R.string.ok_alert_title);
            pd.setMessage(getString(R.string.musicplay_play_notice));
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            Log.e(TAG, ssid);
            // Runs off the UI thread because play is expected to block until the whole encoded
            // message has been played.
            RSEncodePlayer.getPlayer().play(NVBusinessUtilA.getWiFiConfigMessage(ssid,password));
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            
            playView.setClickable(true);
            // Runs only when the task was not cancelled. pd is always set here, because
            // onPreExecute creates it and only onDestroy or onCancelled clear it.
            pd.dismiss();
            pd = null;
            super.onPostExecute(result);
        }
        
        @Override
        protected void onCancelled() {
            playView.setClickable(true);
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
            super.onCancelled();
        }
    }
    
}
