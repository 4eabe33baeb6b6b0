/*
 * Guides the user through moving a camera onto a Wi-Fi network, with a guide image, a countdown
 * and an online or offline indicator, while NVDeviceConfigManager checks on the device. onCreate
 * shows step 1 and starts detection, and from then on the manager's callbacks drive the screen. A
 * local-config start, or a first cloud reply with the device offline, switches to step 2, and step
 * 3 follows 4000 ms later. Later cloud replies go to isConfigScuess, which on success closes this
 * screen and the Wi-Fi list screen, or shows a failure alert after two minutes with no SSID. The
 * manager is also finished in onDestroy.
 */
package com.melsatra;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.DeviceType;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceConfigManager;
import com.melsatra.view.NumChanageTextView;

public class ConfigWifiStatusActivity extends NVBaseActivity implements View.OnClickListener {

    private TextView wifihelp_msg;
    private NumChanageTextView wifihelp_msg_bytime;
    private ImageView wifihelp_msg_image;
    private ImageView wifihelp_isonline_image;
    private TextView wifihelp_back_button_id;
    private TextView wifihelp_next_button_id;
    private TextView wifihelp_navbar_label_id;
    private LinearLayout wifihelp_online_layout;
    private ConfigWifiStatusActivity mainActivity = null;
    private NVDeviceNode cameraNode;
    private String currSSID;
    private TextView wifihelp_isonline_msg;
    private String errorMsg = null;
    /**
     * Step numbers for startStep and setStatusView. startStep compares against the literals 1, 2
     * and 3, so these values must stay 1, 2 and 3.
     */
    private final int STEP_1 = 1;
    private final int STEP_2 = 2;
    private final int STEP_3 = 3;
    /**
     * Stays true until the first cloud reply that reports the device offline. cloudDeviceScuess
     * then clears it, so the step 2 and 3 sequence starts only once from that path.
     */
    private boolean flag = true;
    private String TAG = "ConfigWifiStatusActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        this.setContentView(R.layout.wifihelp_main_layout);
        // The device to configure is the app-wide current selection. Without one there is nothing
        // to check, so the screen closes before any view is bound.
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        if (cameraNode == null) {
            finish();
            return;
        }
        // The SSID picked on the Wi-Fi list screen, read under that screen's key.
        currSSID = this.getIntent().getStringExtra(ConfigWifiWifiListActivity.KEY_WIFISSID);

        // initview must run before startStep, because the posted step writes into the bound views.
        initview();
        startStep(STEP_1, 0);
        manager.detectDeviceIsOnline(cameraNode, this);
    }

    private void initview() {
        wifihelp_msg= (TextView)this.findViewById(R.id.wifihelp_msg);
        wifihelp_msg_bytime=(NumChanageTextView) this.findViewById(R.id.wifihelp_msg_bytime);
        wifihelp_isonline_msg=(TextView) this.findViewById(R.id.wifihelp_isonline_msg);
        wifihelp_msg_image=(ImageView) this.findViewById(R.id.wifihelp_msg_image);
        wifihelp_isonline_image=(ImageView) this.findViewById(R.id.wifihelp_isonline_image);
        wifihelp_back_button_id = (TextView) findViewById(R.id.navbar_back_button_tv);
        wifihelp_next_button_id = (TextView) findViewById(R.id.navbar_next_button_tv);

        // The next button is hidden and disabled. Only the back button is wired to onClick.
        wifihelp_next_button_id.setVisibility(View.INVISIBLE);
        wifihelp_next_button_id.setClickable(false);
        wifihelp_back_button_id.setOnClickListener(this);
        wifihelp_online_layout= (LinearLayout) this.findViewById(R.id.wifihelp_online_layout);
    }

    /**
     * Schedules a screen change after afterTime milliseconds, posted through the countdown view's
     * handler. For example, startStep(STEP_3, 4000) shows step 3 four seconds after step 2
     * appears. Step values outside 1 to 3 change nothing.
     */
    private void startStep(final int step, int afterTime) {
        wifihelp_msg_bytime.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (step == 1) {
                            setStatusView(1);
                        } else if (step == 2) {
                            setStatusView(2);
                        } else if (step == 3) {
                            setStatusView(3);
                        }
                    }
                });

            }
        }, afterTime);
    }

    /**
     * Redraws the guide for one step. Step 1 starts a countdown from 180 / 30 = 6 down to 0 and
     * marks the device offline. Step 2 swaps the text and image but leaves any running countdown
     * alone. Step 3 restarts the countdown from 180 down to 0. Doorbell firmware gets its own
     * images for steps 1 and 2 only.
     */
    private void setStatusView(int STEP) {
        switch (STEP) {
        case STEP_1:
            if (DeviceType.isDoorBell(cameraNode.currentFirmware)) {
                wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_1_ring);
            } else {
                wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_1);
            }

            wifihelp_msg_bytime.startTextNumChange(180 / 30, 0, NumChanageTextView.MODE_DES);
            wifihelp_msg_bytime.setVisibility(View.VISIBLE);
            wifihelp_msg.setText(getString(R.string.wifihelp_step1_title));
            setOnlineView(false);
            break;

        case STEP_2:
            // Clearing first makes the append below replace the old text instead of adding to it.
            wifihelp_msg.setText("");
            if (DeviceType.isDoorBell(cameraNode.currentFirmware)) {
                wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_2_ring);
            } else {
                wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_2);
            }
            SpannableStringBuilder ss = new SpannableStringBuilder(getResources().getString(
                    R.string.wifihelp_step2_title));
            String temp = mainActivity.getResources().getConfiguration().locale.getCountry();

            wifihelp_msg.append(ss);
            // Lets any link spans in the step text respond to taps.
            wifihelp_msg.setMovementMethod(LinkMovementMethod.getInstance());
            wifihelp_msg_bytime.setVisibility(View.VISIBLE);
            wifihelp_online_layout.setVisibility(View.VISIBLE);
            break;
        case STEP_3:
            wifihelp_msg_bytime.startTextNumChange(180, 0, NumChanageTextView.MODE_DES);
            wifihelp_msg.setText("");
            wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_3);
            ss = new SpannableStringBuilder(getResources().getString(R.string.wifihelp_step3_title));
            temp = mainActivity.getResources().getConfiguration().locale.getCountry();
            wifihelp_msg.append(ss);
            wifihelp_msg.setMovementMethod(LinkMovementMethod.getInstance());
            wifihelp_msg_bytime.setVisibility(View.VISIBLE);
            wifihelp_online_layout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Finishes the config manager whichever path closed the screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        manager.finish();
    };
    /**
     * These callbacks drive the screen. The error and stop callbacks do nothing here.
     */
    NVDeviceConfigManager manager = new NVDeviceConfigManager(mainActivity) {
        @Override
        public void onUIError(NVAPIException e) {
        }

        @Override
        public void onUIStop() {
            
        }

        @Override
        public void onUIStartLocalConfig() {
            startLocalDeviceConfig();
        }

        @Override
        public void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse res, String deviceId,
                String wifiSSID, NVDeviceNode nvDeviceNode, ClientBroadcastWiFiConfigAck req) {
            // A non-null liveinfo reply goes through the cloud handling. A null reply is taken as
            // success and goes to localDeviceScuess.
            if (res != null) {
                cloudDeviceScuess(res);
            } else {
                localDeviceScuess();
            }
        }
    };

    /**
     * Sets the dot image and the status text together, so the two always match.
     */
    private void setOnlineView(boolean isScuess) {
        if (isScuess) {
            wifihelp_isonline_image.setImageResource(R.drawable.green_dot);
            wifihelp_isonline_msg.setText(getResources().getString(R.string.camera_status_online));
            Log.w(TAG , "green");
        } else {
            wifihelp_isonline_image.setImageResource(R.drawable.red_dot);
            wifihelp_isonline_msg.setText(getResources().getString(R.string.camera_status_offline));
            Log.w(TAG , "red");
        }
    }

    /**
     * Handles every cloud reply after the first offline one. It decides between success, failure
     * and waiting.
     */
    private void isConfigScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
        boolean isShow = false;
        String message = "";
        // The indicator follows each reply, even when nothing else changes.
        setOnlineView(res.liveinfo.online);
        if (res.liveinfo.wifiSSID == null) {
            // 2 * 60 * 1000 = 120000 ms. With no SSID reported, a reply before this mark does
            // nothing more. Once the manager's total time reaches it, the attempt counts as failed
            // and the manager is finished.
            if (manager.getTotalTime() >= 2 * 60 * 1000) {
                isShow = true;
                message = mainActivity.getString(R.string.alert_connection_failed);
                manager.finish();
            }

        } else {
            // An SSID plus online status counts as success. The manager is finished, both config
            // screens close, and a toast shows in place of the dialog.
            if (res.liveinfo.online) {
                message = mainActivity.getString(R.string.alert_successfully_connected);
                setOnlineView(true);
                manager.finish();
                // Closes the Wi-Fi list screen through its static instance, so the user lands back
                // past it.
                ConfigWifiWifiListActivity.mainActivity.finish();
                // Sets SettingActivity's static flag so live info is fetched again there.
                SettingActivity.needGetLiveInfo = true;
                Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                ConfigWifiStatusActivity.this.finish();
            } else {
                if (res.liveinfo.wifiSSID.trim().equals("\n\n\n")) {
                    if (manager.getTotalTime() >= 2 * 60 * 1000) {
                        isShow = true;
                        message = mainActivity.getString(R.string.alert_connection_failed);
                        manager.finish();
                    }
                }
            }
        }
        // Only the timeout branches set isShow, so the dialog appears only on failure.
        if (isShow == true) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(message, mainActivity);
        }
    }

    /**
     * One-shot guard so repeated local-config callbacks start the step 2 and 3 sequence once.
     */
    boolean flag_local = true;

    private void startLocalDeviceConfig() {
        if (flag_local == true) {
            Toast.makeText(mainActivity, R.string.wifihelp_step2_toast, Toast.LENGTH_SHORT).show();
            setStatusView(STEP_2);
            // Step 3, with its fresh 180 countdown, follows 4000 ms after step 2 is shown.
            startStep(STEP_3, 4000);
            flag_local = false;
        }

    }

    /**
     * Success reported with a null reply. It shows online, closes the list screen, shows the
     * success message in a dialog and then closes this screen.
     */
    private void localDeviceScuess() {
        setOnlineView(true);
        ConfigWifiWifiListActivity.mainActivity.finish();
        String message = mainActivity.getString(R.string.alert_successfully_connected);
        NVBusinessUtilA.getErrorAlertDialogWithMessage(message, mainActivity);
        ConfigWifiStatusActivity.this.finish();
    }

    /**
     * If the first reply already reports online, it goes straight to isConfigScuess and flag stays
     * true. Only an offline reply while flag is still true starts the guide sequence.
     */
    private void cloudDeviceScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
        if (res != null) {
            Log.w(TAG , "isonline"+res.liveinfo.online);
            // The online value is checked before flag, so an offline reply after the first one
            // skips this branch and goes to isConfigScuess.
            if (res.liveinfo.online == false && flag == true) {
                // 云端，第一次查询，设备离线，开始配置。
                Toast.makeText(mainActivity, R.string.wifihelp_step2_toast, Toast.LENGTH_SHORT).show();
                setStatusView(STEP_2);
                startStep(STEP_3, 4000);
                flag = false;
            } else {
                isConfigScuess(res);
            }
        }

    }

    /**
     * Back closes only this screen, and onDestroy then finishes the manager.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.navbar_back_button_tv:
            this.finish();
            break;
        default:
            break;
        }
    }
}
