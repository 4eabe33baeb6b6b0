/*
 * Waits behind a countdown for the camera being added to appear, using one of two routes chosen at
 * start. With a serial number in the intent, it polls the local device list for that serial.
 * Without one, it keeps broadcasting a Wi-Fi QR-code config request. Both routes share one
 * java.util.Timer and the isScuess flag, so only the first match goes on, either straight to
 * AddCameraStep3Activity or, in login mode, through a server device-info lookup first. closeAll
 * releases the timer, the managers and the countdown on success and in onDestroy, and a countdown
 * that stops restarts the add-camera flow.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.AddCameraStep1Activity;
import com.melsatra.AddCameraStep3Activity;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceConfigManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.view.NumChanageTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ConfigLoadingActivity extends NVBaseActivity implements View.OnClickListener {
    TextView loading_tv;
    NumChanageTextView num_chanage_tv;
    Timer timer;

    private TextView testid;
    
    NVDeviceConfigManager configManager;
    NVDeviceNodeManager lineManager;

    int mode;
    
    /**
     * Intent extra key for the serial number; gotConfigLoadingActivity writes it, initData reads
     * it, and a missing value picks the Wi-Fi route.
     */
    public static String SerialNumberKey = "key_for_number"; 
    
    /**
     * Serial of the matched device, passed on to the next screen; initData overwrites it from the
     * intent, so it can become null there.
     */
    String serialNumber = "";

    AnimationDrawable animationDrawable;
    
    private Activity mainActivity;
    private ProgressDialog pd;
    
    /**
     * One-shot gate shared by both routes: the first matching callback clears it, so later timer
     * ticks or repeated callbacks do nothing; only the broadcast button sets it back to true.
     */
    private boolean isScuess = true;

    
    /**
     * Drives the status text from the countdown and treats its stop as a connection timeout.
     */
    NumChanageTextView.onNumChanageListener numChangeListener = new NumChanageTextView.onNumChanageListener() {
        @Override
        public void onChangeStop() {
            Toast.makeText(mainActivity, R.string.connect_time_out, Toast.LENGTH_SHORT).show();
            // On timeout, restarts the add-camera flow in NetView 2 mode, then closes the
            // background screens that the QR-code steps registered with NetViewApp.
            AddCameraStep1Activity.addNetViewIICamera(AddCameraStep1Activity.KEY_MODE_NETVIEW_2, mainActivity, true);
            NetViewApp.getInstanc().closeAllBackGroundActivity();
        }
        @Override
        public void onChangeStart() {
            loading_tv.setText( "" + getString(R.string.wired_config_str5));
        }
        @Override
        public void onChangeing(int num) {
            // Picks the message by the current count, checked from the top down: for example 30
            // fails num > 45 but passes num > 25, giving wired_config_str5_1, and 2 or less falls
            // through to wired_config_str5_4.
            if (num > 45) {
                loading_tv.setText( "" + getString(R.string.wired_config_str5));
            } else if (num > 25) {
                loading_tv.setText( "" + getString(R.string.wired_config_str5_1));
            } else if (num > 10) {
                loading_tv.setText( "" + getString(R.string.wired_config_str5_2));
            } else if (num > 2) {
                loading_tv.setText( "" + getString(R.string.wired_config_str5_3));
            } else {
                loading_tv.setText("" + getString(R.string.wired_config_str5_4));
            }
        }
    };

    /**
     * Server lookup used in login mode; checkDeviceInfo starts it, and its device-info success
     * callback ends the flow.
     */
    NVDeviceRegistManager registManager  = new NVDeviceRegistManager() {
        
        @Override
        public void onUIStartRquets() {
        }
        
        @Override
        public void onUIRqeustError(NVAPIException e) {
            // Request errors are shown in a dialog, but the screen stays open and the timer keeps
            // running.
            new WarningDialog(mainActivity, e).show();
        }

        @Override
        public void onUIRegistDeviceToUserScuess() {
            
        }

        @Override
        public void onUIGetDeviceInfoScuess(
                NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            // Stops polling before moving on, then hands the lookup's device ID and firmware,
            // together with the serial stored by checkDeviceInfo, to the next step.
            closeAll();
        	AddCameraStep3Activity.goToAddCameraStep2Activity(ConfigLoadingActivity.this, "" + deviceID, serialNumber, serialNumber.trim(), resInfo.currentFirmware);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_loading_activity);
        mainActivity = this;
        // Mode defaults to 13 when the extra is missing.
        mode = getIntent().getIntExtra("key add mode", 13);
        // Views must be bound before initData, since startNumChanage uses num_chanage_tv.
        findView();
        initData();
    }

    /**
     * Releases everything the polling uses. Each field is nulled after release, so a second call,
     * as from onDestroy after a success, skips what is already gone, while the countdown view is
     * cancelled every time.
     */
    private void closeAll() {
        if (configManager != null) {
            configManager.finish();
            configManager = null;
        }
        
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        if (lineManager  != null) {
            lineManager.onSearchEnd();
            lineManager.stopRefresh();
            lineManager = null;
        }
        
        num_chanage_tv.cancel();
    }
    
    private void startNumChanage() {
        num_chanage_tv.cancel();
        // Any count in progress is cancelled first, then a new one starts with bounds 60 and 0 in
        // descending mode, the range the listener's thresholds are written against.
        num_chanage_tv.startTextNumChange(60, 0, NumChanageTextView.MODE_DES);
        num_chanage_tv.setOnNumChanageListener(numChangeListener);  
    }
    

    /**
     * Wi-Fi route: builds the config manager once and reuses it on later calls such as the
     * broadcast button, then restarts the broadcast timer.
     */
    private void wifiConfig() throws JSONException {
        if (configManager == null) {
            configManager = new NVDeviceConfigManager(ConfigLoadingActivity.this) {

                @Override
                public void onUIStop() {
                }

                @Override
                public void onUIStartLocalConfig() {
                }
                @Override
                public void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse res, String deviceId, String wifiSSID,
                        NVDeviceNode nvDeviceNode , ClientBroadcastWiFiConfigAck req) {
                    
                    try {
                        // Acts only on an ack whose keysecret equals the app's QR-code key secret,
                        // and only once; clearing isScuess before branching keeps a later ack from
                        // starting a second lookup or navigation.
                        if (req.keysecret.equals(NetViewApp.getQRCodeKeysecret()) && isScuess) {
                            isScuess = false;

                            // In login mode the serial is first checked and looked up on the
                            // server; otherwise the node reported with the ack supplies the device
                            // ID and firmware directly.
                            if (NVAppManager.getInstance().isLoginMode(ConfigLoadingActivity.this)) {
                                checkDeviceInfo(nvDeviceNode.serialNumber);
                            } else {
                                serialNumber = nvDeviceNode.serialNumber;
                                AddCameraStep3Activity.goToAddCameraStep2Activity(ConfigLoadingActivity.this, "" + nvDeviceNode.deviceID, serialNumber, serialNumber.trim(), nvDeviceNode.currentFirmware);
                                closeAll();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onUIError(NVAPIException e) {
                    // Any config error ends the screen, and onDestroy then runs closeAll.
                    finish();
                }
            };
        }
        timerRunConfig(true);
    }
    
    /**
     * Runs the polling step on one shared Timer, first after 2000 ms and then every 6000 ms, on
     * the timer's own thread; isWifi picks broadcasting through configManager or refreshing
     * lineManager's local list.
     */
    private void timerRunConfig(final boolean isWifi) {        
        if (timer == null) {
            timer = new Timer();
        } else {
            // A cancelled Timer cannot take new tasks, so the old one is cancelled and replaced,
            // which also leaves only one repeating task at a time.
            timer.cancel();
            timer = null;
            timer = new Timer();
        }
        
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The JSONException is caught inside the task so that one failed tick does not end
                // the timer thread.
                try {
                    if (isWifi) {
                        // Each tick broadcasts with the count 5 and the app's QR-code key ID.
                        configManager.brocastWiFiQRCodeConfig(5, NetViewApp.getQRCodeKeyID());
                    } else {
                        lineManager.refreshLocalList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2000, 6000);
    }
    
    private void testRun() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ConfigLoadingActivity.this, "发送中..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wired route: polls the local device list until an entry with the given serial appears. The
     * listener is attached only when the manager is created, so it keeps the serialNumber from
     * that first call.
     */
    private void lineConfig(final String serialNumber) {
        
        
        if (lineManager == null) {
            lineManager = new NVDeviceNodeManager(ConfigLoadingActivity.this);
            lineManager.setOnRequestListener(new NVDeviceNodeManager.onRequestListener() {
                
                @Override
                public void onSuccessUIRefresh(boolean isLocal) {
                    if (isLocal) {
                        // Only local refreshes are scanned; a match while isScuess is set takes
                        // the same login-mode split as the Wi-Fi route, using the entry's own
                        // device ID and firmware when not logged in.
                        for (int i = 0; i < lineManager.size(); i ++) {
                            NVDeviceNode n = lineManager.get(i);
                            if (serialNumber.equals(n.serialNumber) && isScuess) {
                                isScuess = false;
                                if (NVAppManager.getInstance().isLoginMode(ConfigLoadingActivity.this)) {
                                    checkDeviceInfo(serialNumber);
                                } else {
                                    AddCameraStep3Activity.goToAddCameraStep2Activity(ConfigLoadingActivity.this, "" + n.deviceID, serialNumber, serialNumber.trim(), n.currentFirmware);
                                    closeAll();
                                }
                                // closeAll() clears lineManager, so stop iterating
                                break;
                            }
                        }
                    }
                }
                
                @Override
                public void onRequestStartUIRefrsh() {
                }
                
                @Override
                public void onErrorUIRefresh(NVAPIException e) {
                }
                
                @Override
                public void onDeleteScuessUIRefresh() {
                }
            });
        }
        timerRunConfig(false);
    }
    
    private void initData() {
        serialNumber = getIntent().getStringExtra(SerialNumberKey);
        startNumChanage();
        // A serial in the intent selects the wired route and null selects Wi-Fi; the countdown has
        // already started in both cases.
        if (serialNumber != null) {
            lineConfig(serialNumber);
        } else {
            try {
                wifiConfig();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void findView() {
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        num_chanage_tv = (NumChanageTextView) findViewById(R.id.num_chanage_tv);
        
        
        testid = (TextView) findViewById(R.id.testid);
        // The broadcast button restarts the Wi-Fi route on demand.
        findViewById(R.id.brocastBtn).setOnClickListener(this);
        
        
        // Only the back button is shown in the navigation bar.
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navbar_back_button_tv:
            finish();
            break;
        case R.id.brocastBtn:
            // Reopens the one-shot gate so the new broadcast can accept a match, then reuses or
            // builds the config manager and restarts the timer.
            isScuess = true;
            try {
                wifiConfig();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and managers so nothing keeps polling after the screen is gone.
        closeAll();
    }
    
    /**
     * Stores the serial for the registManager callback, then validates it: code 0 starts the async
     * device-info lookup, and any other code shows its message in an error dialog and closes the
     * screen.
     */
    private void checkDeviceInfo(final String serialNumber) {
        this.serialNumber = serialNumber;
        int code = NVBusinessUtilA.validateCameraID(serialNumber);
        if (code == 0) {
            registManager.asyncGetDeviceInfo(serialNumber);
        } else {
            String message = NVBusinessUtilA.getMessageByUtilCode(code, this);
            NVBusinessUtilA.getErrorAlertDialogWithMessage(message, this);
            finish();
        }
    }
    
    /**
     * Starts this screen with value as the serial (null chooses the Wi-Fi route) and mode under
     * the same extra key the other config screens read, followed by a right-to-left slide.
     */
    public static void gotConfigLoadingActivity(Activity activity, String value, int mode) {
        Intent i = new Intent(activity, ConfigLoadingActivity.class);
        i.putExtra(SerialNumberKey, value);
        i.putExtra("key add mode", mode);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
    }
}
