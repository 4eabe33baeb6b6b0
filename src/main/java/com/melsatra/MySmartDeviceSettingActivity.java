/*
 * Shows settings for the device node that NVAppManager reports as current: its ID and name, plus
 * rows that open ConfigSmartDevicesActivity and RevokeActivity. Tapping the name row opens a
 * dialog with a single-line text box; the entered name is checked by
 * NVBusinessUtil.validateCameraName and, when that returns 0, sent to the server by an AsyncTask.
 * On success the task writes the new name into the shared node object and into the name label. A
 * Timer fires 500 ms after the dialog opens and toggles the soft keyboard.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;

import java.util.Timer;
import java.util.TimerTask;

public class MySmartDeviceSettingActivity extends Activity {
    private static final String TAG                          = MySmartDeviceSettingActivity.class.getSimpleName();
    public static boolean       invokeFromMycameraList       = true;
    /**
     * Set to this in onCreate; the listeners, the dialog and the rename task all use it as their
     * Context, so none of them may run before onCreate.
     */
    private MySmartDeviceSettingActivity mainActivity;

    private TextView                     deviceName;
    /**
     * Keeps the most recent rename task so that starting another one cancels it first.
     */
    private AsyncTask<String, Void, Boolean> changeCamNameTask;
    /**
     * The object returned by NVAppManager; a successful rename changes its deviceName field in
     * place rather than fetching a new node.
     */
    private NVDeviceNode node;

    public MySmartDeviceSettingActivity(){
        super();
        mainActivity = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.my_smartdevice_setting_main_layout);

        this.node = NVAppManager.getInstance().getCurrentDeviceNode();
        // With no current node there is nothing to show, and initViews reads node fields, so the
        // screen closes before any view is set up.
        if(this.node == null){
            this.finish();
            return;
        }
        this.initViews();
    }

    private void initViews(){
        this.findViewById(R.id.my_smartdevice_setting_wifi_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySmartDeviceSettingActivity.this.startActivity(new Intent(mainActivity,ConfigSmartDevicesActivity.class));
            }
        });

        TextView mainTVButton = (TextView) findViewById(R.id.navbar_next_button_tv);
        TextView reTextButton = (TextView) findViewById(R.id.navbar_back_button_tv);

        TextView labelview = (TextView) findViewById(R.id.navbar_label_tv);
        // The right navbar button is hidden and disabled; on this screen only the back button
        // acts.
        mainTVButton.setVisibility(View.INVISIBLE);
        mainTVButton.setEnabled(false);
        labelview.setText(R.string.navbar_label_setting);
        reTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.finish();
            }
        });

        TextView deviceID = (TextView) findViewById(R.id.my_smartdevice_setting_deviceid);
        // The ID is appended straight after the prefix string, while the name on the next label
        // gets a space between prefix and value.
        deviceID.setText(getResources().getString(R.string.setting_caminfo_id_pre)+node.deviceID);

        deviceName = (TextView) findViewById(R.id.my_smartdevice_setting_devicename_tv);
        deviceName.setText(getResources().getString(R.string.setting_caminfo_name_pre)+" " + node.deviceName);
        findViewById(R.id.my_smartdevice_setting_devicename_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDeviceName();
            }
        });

        findViewById(R.id.my_smartdevice_setting_share_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(mainActivity, RevokeActivity.class);
                mainActivity.startActivity(intent3);
            }
        });
    }

    protected void changeDeviceName(){
        // A fresh EditText is made on each call and captured by the OK listener, which reads it
        // after the dialog is dismissed.
        final EditText cameditText = new EditText(mainActivity);
        cameditText.setSingleLine(true);
        new AlertDialog.Builder(mainActivity)
                .setMessage(R.string.changeCamName_title_str).setView(cameditText)
                .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        final String newDeviceName = cameditText.getText().toString();

                        // A code of 0 means the name passed; any other code is turned into a
                        // message by getMessageByUtilCode and shown as an error dialog, and no
                        // request is sent. Empty input also goes through this check.
                        final int validateCameraNamecode = NVBusinessUtil.validateCameraName(newDeviceName);
                        if(validateCameraNamecode != 0){
                            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA
                                    .getMessageByUtilCode(validateCameraNamecode, mainActivity), mainActivity);
                        }
                        else{
                            MySmartDeviceSettingActivity.this.startChangeDeviceNameTask(newDeviceName);
                        }
                    }

                }).setNegativeButton(R.string.cancel_str, null).show();
        // Runs right after show(), so the keyboard toggle is scheduled 500 ms after the dialog
        // appears.
        this.showInput();

    }

    protected void startChangeDeviceNameTask(final String newDeviceName) {
        if (this.changeCamNameTask != null) {
            try {
                // cancel(true) may interrupt the old task's background thread; once cancelled,
                // AsyncTask calls onCancelled instead of onPostExecute, so the old task no longer
                // updates the node or label.
                this.changeCamNameTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.changeCamNameTask  = new AsyncTask<String, Void, Boolean>() {
            NVAPIException nVAPIException;
            private ProgressDialog pd;
            // The ID is read when the task is built, so the request targets the node as it was
            // when the user pressed OK.
            private Long camID         = node.deviceID;
            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(mainActivity);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage(mainActivity.getResources().getString(R.string.pd_message_loading_str));
                pd.show();
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                String newDeviceName1 = params[0];
                NVRestAPIUpdateDeviceRequest request = new NVRestAPIUpdateDeviceRequest(newDeviceName1, camID.longValue());
                try {
                    NVRestFactory.getRestClient().updateDevice(request);
                } catch (NVAPIException e) {
                    nVAPIException =e;
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The spinner is closed before the result is reported, whatever the outcome.
                if (pd!= null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (result) {
                    // The local node and label change only after the server accepted the update;
                    // on failure they keep the old name.
                    node.deviceName = newDeviceName;
                    Toast.makeText(mainActivity, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
                    deviceName.setText(getResources().getString(R.string.setting_caminfo_name_pre)+" " + newDeviceName);
                } else {
                    Toast.makeText(mainActivity, getResources().getString(R.string.fail_str), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        };
        // The name becomes params[0] in doInBackground.
        this.changeCamNameTask.execute(newDeviceName);
    }
    /**
     * One Timer per activity; each showInput call schedules on this same Timer.
     */
    Timer mTimer = new Timer();
    private MyTimerTask mTimerTask;

    /**
     * Cancels any pending toggle before scheduling a new one, so two calls within 500 ms produce a
     * single toggle rather than two that cancel each other out.
     */
    private void showInput() {
        if (mTimerTask != null) {
            mTimerTask.cancel();// 将原任务从队列中移除
            mTimerTask = null;
        }

        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, 500);
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            // Runs on the Timer's own thread; toggleSoftInput shows the keyboard if it is hidden
            // and hides it if shown, with HIDE_NOT_ALWAYS as the hide flag.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

}
