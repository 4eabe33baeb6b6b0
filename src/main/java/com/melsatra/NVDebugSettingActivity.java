/*
 * A debug screen that shows push-service status and registration tokens, the stored user ID and
 * the device model and OS version, and lets a tester pick the REST endpoint and two global
 * playback and dialog flags. Each radio group only records a choice in a field through
 * checkListener. Nothing global changes until the OK button runs set(), which rebuilds the REST
 * and camera-control setup, writes the static flags and closes the screen. The back button closes
 * the screen without applying anything.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.app.NetViewApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.manager.NVClientKeyManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;

public class NVDebugSettingActivity extends NVBaseActivity{
    EditText j_token_et, gcm_token_et, baidu_token_et;
    TextView user_id, a_version, j_tv, gcm_tv, baidu_tv;
    RadioGroup ev_rg, code_rg, rg_aduio_video;
    /**
     * These are pending choices, written by checkListener and applied only in set(). isDebugMode
     * is never preset from the current state, so unless the tester picks a button in ev_rg it
     * stays false and OK selects the SERVICE_ADRESS endpoint.
     */
    boolean isTwoWay = false;
    boolean isCode = false;
    boolean isDebugMode = false; 
    /**
     * The back and OK buttons share this listener and are told apart by view id.
     */
    View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.ok_btn:
                set();
                break;
            }
        }
    };
    /**
     * One listener serves all three groups, so it switches on the group id first and then on the
     * checked button. A checked id outside the listed pair leaves the flag unchanged.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            switch (group.getId()) {
            case R.id.ev_rg:
                if (checkedId == R.id.rb_debug) {
                    isDebugMode = true;
                } else if (checkedId == R.id.rb_line) {
                    isDebugMode = false;
                }
                break;
            case R.id.code_rg:
                if (checkedId == R.id.rb_code_yes) {
                    isCode = true;
                } else if (checkedId == R.id.rb_code_no) {
                    isCode = false;
                }
                break;
            case R.id.rg_aduio_video:
                if (checkedId == R.id.rb_aduio_s) {
                    isTwoWay = true;
                } else if (checkedId == R.id.rb_aduio_n) {
                    isTwoWay = false;
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);
        // findView must run before init. It attaches checkListener, so the check() calls in init
        // report through it and seed the pending fields.
        findView();
        init();
    }

    private void init() {
        // The status is switched to green online text only when connected; otherwise the layout's
        // own text stays.
        if(JPushInterface.getConnectionState(this)){
            j_tv.setTextColor(getResources().getColor(R.color.c_greeen));
            j_tv.setText(getString(R.string.camera_status_online));
        }
        // String concatenation turns a null registration ID into the text "null" instead of
        // failing.
        j_token_et.setText(""+ JPushInterface.getRegistrationID(this));
        
        if(NVPushManager.checkPlayServices(this)){
            gcm_tv.setTextColor(getResources().getColor(R.color.c_greeen));
            gcm_tv.setText(getString(R.string.camera_status_online));
        }
        gcm_token_et.setText(""+NVPushManager.gcmToken);
        
        // The null check guards the second loadUserCredential call that reads userID. With no
        // stored credential the field keeps its layout text.
        if(NVRestFactory.getKeyManager().loadUserCredential() != null){
            user_id.setText(""+NVRestFactory.getKeyManager().loadUserCredential().userID);
        }
        // Each check() that changes the selection notifies checkListener, which copies the current
        // static value into isCode or isTwoWay. Pressing OK without touching these groups then
        // writes the same values back.
        if(WarningDialog.isShowCode){
            code_rg.check(R.id.rb_code_yes);
        }else{
            code_rg.check(R.id.rb_code_no);
        }
        if(CamPlayFragment.usePlayerV2){
            rg_aduio_video.check(R.id.rb_aduio_s);
        }else{
            rg_aduio_video.check(R.id.rb_aduio_n);
        }
        a_version.setText(android.os.Build.MODEL+","+android.os.Build.VERSION.SDK+","+android.os.Build.VERSION.RELEASE);
    }

    public static void startDebugSetting(Activity activity){
        Intent it = new Intent(activity,NVDebugSettingActivity.class);
        activity.startActivity(it);
    }
    
    private void findView(){
        user_id = (TextView) findViewById(R.id.user_id);
        a_version = (TextView) findViewById(R.id.a_version);
        j_tv = (TextView) findViewById(R.id.j_tv);
        gcm_tv = (TextView) findViewById(R.id.gcm_tv);
        baidu_tv = (TextView)findViewById(R.id.baidu_tv);
        j_token_et = (EditText) findViewById(R.id.j_token_et);
        gcm_token_et = (EditText)findViewById(R.id.gcm_token_et);
        baidu_token_et = (EditText)findViewById(R.id.baidu_token_et);
        ev_rg = (RadioGroup) findViewById(R.id.ev_rg);
        code_rg = (RadioGroup) findViewById(R.id.code_rg);
        rg_aduio_video= (RadioGroup) findViewById(R.id.rg_aduio_video);
        findViewById(R.id.back_btn).setOnClickListener(l);
        findViewById(R.id.ok_btn).setOnClickListener(l);
        ev_rg.setOnCheckedChangeListener(checkListener);
        code_rg.setOnCheckedChangeListener(checkListener);
        rg_aduio_video.setOnCheckedChangeListener(checkListener);
    }
    
    private void set(){
        if (isDebugMode) {
            // Both branches build a new key manager and identity the same way and differ only in
            // the endpoint. The camera-control factory is initialised from NVRestFactory's key
            // manager, so it must follow NVRestFactory.init.
            NVRestFactory.init(new NVClientKeyManager(NetViewApp.nvApp),
                    NVAppConfig.UCID, NVBusinessUtilA.getUDID(NetViewApp.nvApp));
            NVRestFactory.setRestEndpoint(NVAppConfig.SERVICE_TEST_ADRESS);
            NVCameraControlFactory.init(NVRestFactory.getKeyManager());
        } else {
            NVRestFactory.init(new NVClientKeyManager(NetViewApp.nvApp),
                    NVAppConfig.UCID, NVBusinessUtilA.getUDID(NetViewApp.nvApp));
            NVRestFactory.setRestEndpoint(NVAppConfig.SERVICE_ADRESS);
            NVCameraControlFactory.init(NVRestFactory.getKeyManager());
        }
        // These are static fields, so the new values are seen by any other screen that reads them
        // after OK.
        CamPlayFragment.usePlayerV2 = isTwoWay;
        WarningDialog.isShowCode = isCode;
        Toast.makeText(this, R.string.error_ok_str, Toast.LENGTH_LONG).show();
        finish();
    }
}
