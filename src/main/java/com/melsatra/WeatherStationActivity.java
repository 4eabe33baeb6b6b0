/*
 * Weather-station screen for the current device node. Without a node onCreate finishes at once;
 * otherwise it stores the device id as a string and builds the views. initViews binds the reading
 * fields, stamps the time label once and sets up two read-only bars. It also wires refresh,
 * settings and back. Refresh runs updateDeviceInfo, which shows a blocking dialog, calls
 * updateServiceUnits on a worker thread, waits 1.5 seconds and closes the dialog.
 */
package com.melsatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherStationActivity extends NVBaseActivity {

    /**
     * Self reference used where anonymous and inner classes need the activity as a Context.
     */
    private WeatherStationActivity     mainActivity   = null;
    private static final String     TAG            = "WeatherStationActivity";
    private String                  deviceID     = null;
    private ImageView               onlineStatus   = null;
    /**
     * Month-day-year followed by 24-hour time; used only to stamp timeText in initViews.
     */
    private SimpleDateFormat        formatter      = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    private long                    lastRefreshTime = 0L;
    
    private TextView                tempText       = null;
    private TextView                humiText       = null;
    private TextView                atmoText       = null;
    private TextView                pm25Text       = null;
    private TextView                co2Text        = null;
    private TextView                weatherText    = null;
    private TextView                timeText       = null;
    private ImageView               weatherImage   = null;
    
    private View                    refresh        = null;
    private View                    setting        = null;
    
    private SeekBar                 pm25Bar        = null;
    private SeekBar                 co2Bar         = null;
    
    private NVDeviceNode node = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        if(null == node) {
            finish();
            return;
        }
        // String concatenation turns the node's deviceID into a String.
        deviceID = "" + node.deviceID;
        // The layout is inflated only after the node check, so a screen that finishes early never
        // builds its views.
        setContentView(R.layout.weatherstation_layout);
        initViews();
    }
    
    private void initViews() {
        onlineStatus = (ImageView)findViewById(R.id.navbar_online_status_iv);
        
        TextView tv = (TextView)findViewById(R.id.navbar_label_tv);
        tv.setText(R.string.add_device_weather);
        
        atmoText = (TextView)findViewById(R.id.weather_atm_tv);
        co2Text = (TextView)findViewById(R.id.weather_co2_tv);
        humiText =(TextView)findViewById(R.id.weather_humi_tv);
        pm25Text = (TextView)findViewById(R.id.weather_pm25_tv);
        tempText = (TextView)findViewById(R.id.weather_temp_tv);
        timeText = (TextView)findViewById(R.id.weather_time_tv);
        timeText.setText(formatter.format(new Date()));
        weatherText = (TextView)findViewById(R.id.weather_weather_tv);
        weatherImage = (ImageView)findViewById(R.id.weather_weather_iv);
        refresh = findViewById(R.id.weather_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new updateDeviceInfo().execute();
            }
        });
        
        setting = findViewById(R.id.weather_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Settings open only when MySmartDeviceSettingActivity's static
                // invokeFromMycameraList flag is set; otherwise the device_is_not_own message is
                // shown.
                if (!MySmartDeviceSettingActivity.invokeFromMycameraList) {
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.device_is_not_own, mainActivity);
                    return;
                }
                startActivity(new Intent(mainActivity, MySmartDeviceSettingActivity.class));
            }
        });
        
        findViewById(R.id.navbar_back_button_iv).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        pm25Bar = (SeekBar)findViewById(R.id.weather_pm25_sb);
        // Both bars are disabled so they cannot be dragged, and their maximums set the full scale
        // any progress value is drawn against.
        pm25Bar.setMax(485);
        pm25Bar.setEnabled(false);
        
        co2Bar = (SeekBar)findViewById(R.id.weather_co2_sb);
        co2Bar.setMax(3000);
        co2Bar.setEnabled(false);
    }
    private void updateServiceUnits() {
    }
    
    /**
     * Each refresh tap runs a new task; its dialog ignores touches outside it, so it stays up
     * until onPostExecute dismisses it.
     */
    private final class updateDeviceInfo extends AsyncTask<Void, Void, Void> {
        
        ProgressDialog pd;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mainActivity);
            pd.setMessage(getString(R.string.pd_message_loading_str));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            updateServiceUnits();
            // A fixed 1.5 second pause on the worker thread keeps the dialog visible even when the
            // update returns at once.
            SystemClock.sleep(1500);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
        }


    }
    
}
