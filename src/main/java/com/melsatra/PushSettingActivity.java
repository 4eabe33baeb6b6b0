/*
 * Edits push notification settings for the current device: which events (bell, motion, sp, TH)
 * push, whether the email and mobile channels are on, and two email addresses. onCreate leaves at
 * once without a current device, seeds the two channel switches from intent extras, builds the
 * views and creates an NVDeviceSettingManager whose listener drives the UI. Each onResume asks the
 * manager for the stored settings and the listener fills the views through refreshView. Back,
 * navbar back and submit all run changePushState, which validates non-empty addresses and sends
 * every switch; the screen finishes only when the set request succeeds. The progress dialog is
 * shown when a request starts and cancelled by each callback.
 */
package com.melsatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.DeviceType;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceSettingManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.widget.SwitchButton;

public class PushSettingActivity extends NVBaseActivity
{
    /**
     * Address fields; either may be left empty, in which case validation skips it.
     */
    EditText push_email_et1;
    EditText push_email_et2;
    private PushSettingActivity mainActivity = null;
    private SwitchButton boxBell;
    private SwitchButton motion_box;
    private SwitchButton sp_box;
    private SwitchButton TH_box;
    private TextView submit;
    View bellView;
        
    private boolean settingFlag = false;
    private ProgressDialog pd;
    private NVDeviceNode cameraNode;
    private final String TAG = "PushSettingActivity";
    boolean ison = false ;
    /**
     * Initial channel states from the launching intent, shown until the server's settings arrive.
     */
    boolean isEmailEnable =false;
    boolean isMobileEnable = false;
    private SwitchButton boxEmail;
    private SwitchButton boxMobile;
    NVDeviceSettingManager manager;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.setContentView( R.layout.pushsetting_main_layout );
        mainActivity = this;
        // The dialog is cancelable by the user, so every callback checks isShowing before
        // cancelling.
        pd = new ProgressDialog( mainActivity );
        pd.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        pd.setMessage( mainActivity.getResources().getString( R.string.pd_message_loading_str ) );
        pd.setCancelable( true );
        pd.setCanceledOnTouchOutside( true );
        
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        // The return is needed so intiView, which reads cameraNode.currentFirmware, never runs
        // without a device.
        if(cameraNode==null){
            finish();
            return;
        }
        
        // Missing extras leave all three flags false.
        try {
            if(this.getIntent().getExtras()!=null){
                ison  = this.getIntent().getExtras().getBoolean("ison",false);
                isEmailEnable = this.getIntent().getExtras().getBoolean("isemail",false);
                isMobileEnable= this.getIntent().getExtras().getBoolean("ismobile",false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are built before the manager so refreshView has switches to fill; the manager must
        // exist before onResume calls getPushState.
        intiView();
        iniRequstManager();
    }
    private void iniRequstManager() {
        // The device id is read again from the app manager and boxed as a Long for the manager's
        // constructor.
        Long deviceId = NVAppManager.getInstance().getCurrentDeviceNode().deviceID;
        manager = new NVDeviceSettingManager(this,deviceId,new NVDeviceSettingManager.onRequestListener() {
            @Override
            public void onUIRequestStart() {
                // Shown only when hidden, so overlapping requests share one dialog.
                if(!pd.isShowing())
                    pd.show();
            }

            @Override
            public void onUIChangeNameScuess(String deviceName) {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
            }

            @Override
            public void onUIRequestError(NVAPIException exception, int type) {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
                // Errors keep the user on the screen with the unsent edits.
                new WarningDialog(mainActivity, exception).show();
            }

            @Override
            public void onUIGetDeviceLiveScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
            }

            @Override
            public void onUIGetPushSettingScuess(
                    NVRestAPIGetDevicePNSSettingResponse res) {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
                // Server values overwrite whatever the extras seeded.
                refreshView(res);
                
            }

            @Override
            public void onUISetPushSettingScuess() {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
                Toast.makeText(mainActivity,
                        getResources().getString(R.string.succ_str),
                        Toast.LENGTH_SHORT)
                        .show();
                // Finishing here makes a successful save the normal way to leave.
                finish();
            }

            @Override
            public void onUIGetDeviceSettingScuess(
                    NVRestAPIGetDeviceFunctionSettingResponse res) {
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
                
            }
            @Override
            public void onUISetDeviceSettingScuess() {
                Toast.makeText(PushSettingActivity.this, "push setting scuess!", Toast.LENGTH_SHORT).show();
                if(pd!=null&&pd.isShowing())
                    pd.cancel();
                
            }
        });
    }
    @Override
    protected void onResume() {
        // Runs on every resume, so edits not yet sent are replaced by the stored settings when the
        // user returns.
        getPushState();
        super.onResume();
    }
    private void intiView() {
        
        //set title bar 
        this.findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        // Navbar back saves instead of just closing, like the hardware back key.
        this.findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                changePushState();
            }
        });
        
        bellView = this.findViewById(R.id.setting_bell_motion_rl);
        // The bell row is hidden for non-doorbell firmware, but boxBell is still read and sent in
        // changePushState.
        if(DeviceType.isDoorBell(cameraNode.currentFirmware)){
            bellView.setVisibility(View.VISIBLE);
        }else{
            bellView.setVisibility(View.GONE);
        }
        
        push_email_et2 = (EditText) this.findViewById(R.id.push_email_et2);
        push_email_et1 = (EditText) this.findViewById(R.id.push_email_et1);
        sp_box = (SwitchButton)this.findViewById(R.id.setting_localfunc_audio_box0);
        TH_box = (SwitchButton)this.findViewById(R.id.TH_push_box0);
        motion_box = (SwitchButton)this.findViewById(R.id.setting_localfunc_motion_box1);
        
        submit = (TextView) this.findViewById(R.id.navbar_next_button_tv);
        submit.setText(R.string.navbar_button_submit_str);
        // Submit is hidden, so saving happens through back; its listener matches the back actions.
        submit.setVisibility(View.INVISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePushState();
            }
        });
        
        // The push label's click handler does nothing, so taps on it have no effect.
        View push = (TextView) this.findViewById(R.id.push_tv);
        push.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
        boxEmail = (SwitchButton) this.findViewById(R.id.push_email_box);
        boxEmail.setChecked(isEmailEnable);
        View email = this.findViewById(R.id.push_email_tv);
        // Tapping the label text toggles its switch, giving a larger touch target.
        email.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boxEmail.setChecked(!boxEmail.isChecked());
                
            }
        });
        boxBell = (SwitchButton) this.findViewById(R.id.bell_sb);
        
        boxMobile = (SwitchButton) this.findViewById(R.id.push_mobile_box);
        boxMobile.setChecked(isMobileEnable);
        View sms = this.findViewById(R.id.push_mobile_tv);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxMobile.setChecked(!boxMobile.isChecked());
            }
        });
    }
    
    /**
    * get the push state for device.
    */
   private void getPushState()
    {
       manager.getDevicePushSettingInfoRequset();
    }
    
    /**
     * A null response leaves the views as they are; a non-null one must carry pnsSetting with its
     * events, email and mobile parts.
     */
    private void refreshView(NVRestAPIGetDevicePNSSettingResponse res) {
        if(res!=null){
            boxBell.setChecked(res.pnsSetting.eventsSetting.bellEvent);
            boxEmail.setChecked(res.pnsSetting.emailSetting.on);
            boxMobile.setChecked(res.pnsSetting.mobileSetting.on);
            motion_box.setChecked(res.pnsSetting.eventsSetting.motionEvent);
            TH_box.setChecked(res.pnsSetting.eventsSetting.thEvent);
            sp_box.setChecked(res.pnsSetting.eventsSetting.spEvent);
            push_email_et1.setText(res.pnsSetting.emailSetting.emailAddr1);
            push_email_et2.setText(res.pnsSetting.emailSetting.emailAddr2);
        }
    }
    
    
    @Override
    public void onBackPressed()
    {
        // super is not called, so back never closes the screen directly; it closes only after a
        // successful save.
        changePushState();
    }
    
    protected void changePushState()
    {
        String email1  = push_email_et1.getText().toString();
        String email2 = push_email_et2.getText().toString();
        // validateEmail returns 0 for a valid address; empty fields are exempt. Example: email1
        // empty and email2 invalid reaches the second branch and shows email2's error.
        int validateEmailcode = NVBusinessUtil.validateEmail(email1);
        int validateEmailcode2 = NVBusinessUtil.validateEmail(email2);
        // validate the email
        if(email1!=null&&!email1.equals("")&&validateEmailcode != 0)
        {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    NVBusinessUtilA.getMessageByUtilCode(validateEmailcode, mainActivity), mainActivity);
        }
        else if(email2!=null&&!email2.equals("")&&validateEmailcode2 != 0)
        {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(
                    NVBusinessUtilA.getMessageByUtilCode(validateEmailcode2, mainActivity), mainActivity);
        }else{
            // Both addresses are sent as typed, with all six switch states, in the order the
            // manager expects.
            manager.setPushSettingRequset(email1, email2, boxEmail.isChecked(), boxMobile.isChecked(),sp_box.isChecked(),TH_box.isChecked(),motion_box.isChecked(),boxBell.isChecked());
        }
    }
    
    public void setSettingFlag( boolean setting_flag )
    {
        this.settingFlag = setting_flag;
    }
}
