/*
 * Collects a camera serial number for wired setup, either typed in or filled from a scan result,
 * checks it locally and then asks the registration manager for the device's info. The anonymous
 * NVDeviceRegistManager drives the progress dialog: the start callback shows it, device-info
 * success dismisses it and moves on to ConfigLoadingActivity with the stored serial and mode, and
 * an error dismisses it and shows a WarningDialog. The mode given to gotWiredConfig2Activity picks
 * which help page opens and is passed on to the next step. findView must run before any click or
 * callback, because they use pb and qrcode_et.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.AddCameraStep2Activity;
import com.melsatra.CamHelpActivity;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;

public class WiredConfig2Activity extends NVBaseActivity implements View.OnClickListener{

    /**
     * Add mode from the launching intent, 13 when absent; 14 selects the PT help page, and the
     * value is passed on to ConfigLoadingActivity.
     */
    int mode;
    TextView navbar_label_tv;
    TextView need_help;
    ProgressDialog pb;

    private Activity mainActivity;
    private ProgressDialog pd;
    EditText qrcode_et;
    /**
     * Kept in a field because the success callback only receives a device ID, yet it passes this
     * typed serial onward.
     */
    String serialNumber;

    /**
     * Callbacks fired by the manager around asyncGetDeviceInfo; they use pb and mainActivity, so
     * they rely on onCreate having run.
     */
    NVDeviceRegistManager registManager = new NVDeviceRegistManager() {
        @Override
        public void onUIStartRquets() {
            pb.show();
        }

        @Override
        public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            pb.dismiss();
            // Passes the serialNumber field set in checkDeviceInfo, not the deviceID argument,
            // together with the current mode.
            ConfigLoadingActivity.gotConfigLoadingActivity(mainActivity, serialNumber, mode);
        }

        @Override
        public void onUIRegistDeviceToUserScuess() {}

        @Override
        public void onUIRqeustError(NVAPIException e) {
            pb.dismiss();
            new WarningDialog(mainActivity, e).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wired_activity2);
        // The extra key matches the one written by gotWiredConfig2Activity.
        mode = getIntent().getIntExtra("key add mode", 13);
        mainActivity = this;
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        findView();

    }

    private void findView() {
        pb = new ProgressDialog(this);
        qrcode_et = (EditText) findViewById(R.id.camera_id_et);
        need_help = (TextView) findViewById(R.id.need_help);
        // Wraps the help text in underline tags so it is drawn underlined.
        need_help.setText(Html.fromHtml("<u>" + getString(R.string.config_smartdevice_need_help) + "</u>"));
        navbar_label_tv = (TextView) findViewById(R.id.navbar_label_tv);
        navbar_label_tv.setText(getString(R.string.navbar_label_addcamera_str));
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.need_help).setOnClickListener(this);
        findViewById(R.id.scan_qrcode_btn).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        // The right navbar button has a click listener but is hidden, so only next_btn starts the
        // check.
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
    }

    /**
     * A nonzero code from validateCameraID is mapped to a localized message and shown in an error
     * dialog, and no request is sent.
     */
    private void checkDeviceInfo(final String serialNumber) {
        this.serialNumber = serialNumber;
        int code = NVBusinessUtilA.validateCameraID(serialNumber);
        // 0 means the camera ID is valid
        if (code == 0){
            // The result arrives through registManager's callbacks, which show and dismiss pb.
            registManager.asyncGetDeviceInfo(serialNumber);
        } else {
            String message = NVBusinessUtilA.getMessageByUtilCode(code, this);
            NVBusinessUtilA.getErrorAlertDialogWithMessage(message, this);
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()) {
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.next_btn:
                // Outside login mode the screen closes instead of checking the serial.
                if(NVAppManager.getInstance().isLoginMode(this)){
                    // The text is taken as typed, without trimming, so any spaces reach
                    // validateCameraID.
                    serialNumber = qrcode_et.getText().toString();
                    checkDeviceInfo(serialNumber);
                }else{finish();}
                break;
            case R.id.need_help:
                if(mode==14){
                    CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_WIRED_CONFIG_HELP_PT);
                }else{
                    CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_WIRED_CONFIG_HELP_NV3);
                }
                break;
            case R.id.scan_qrcode_btn:
                // The scan result comes back through onActivityResult, which only accepts request
                // code 12.
                AddCameraStep2Activity.startScanCode(mainActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 12){
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                // A missing or empty scan result leaves the current field text unchanged.
                if(contents!=null&&contents.length()>0)
                    qrcode_et.setText(contents);
            }
        }else{
            // Any request code other than 12 is only logged.
            Log.e("Add", "recv unexpected result code, request code=" + requestCode);
        }
    }

    public static void gotWiredConfig2Activity(Activity activity, int mode) {
        Intent i = new Intent(activity, WiredConfig2Activity.class);
        i.putExtra("key add mode", mode);
        // Sets the slide transition on the calling activity before starting this screen.
        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
        activity.startActivity(i);
    }
}
