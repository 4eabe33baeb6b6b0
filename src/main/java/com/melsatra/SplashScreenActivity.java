/*
 * Splash screen that fades out a mask over its layout, then routes the user after a short delay.
 * mHandler makes the choice on message 0. A valid saved credential goes straight into the app
 * through NetViewApp; otherwise first-time users see the guide and others see the account screen.
 * In each case the mask animation is cleared and the splash finishes. onResume and onPause forward
 * to NVPushManager's JPush hooks.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.obbelio.R;
import com.melsatra.activity.account.AccountActivity;
import com.melsatra.activity.account.Guide01Activity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.manager.NVAppManager;
import com.melsatra.push.NVPushManager;

public class SplashScreenActivity extends InstrumentedActivity {
    private static final String TAG = "SplashScreenActivity";

    private Activity    mainActivity = null;
    private TextView logo;

    private RelativeLayout raleatLayout;
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.splashscreen_layout);
        mask = findViewById(R.id.splash_mask_01);
        // Fades the mask from opaque to transparent over 2020 ms and keeps the final state, so the
        // layout beneath stays visible after the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(2020);
        alphaAnimation.setFillAfter(true);
        mask.startAnimation(alphaAnimation);

        String appVersinoName = NVBusinessUtilA.getAppVersionName(mainActivity);

        // The version name picks the message. A name starting with "d" posts code 1 after 500 ms;
        // any other name, or null, posts code 0 after 2000 ms.
        if(appVersinoName!=null&&appVersinoName.startsWith("d")){
            mHandler.sendEmptyMessageDelayed(1, 500);
        }else {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
        logo=(TextView)findViewById(R.id.logo);
        raleatLayout = (RelativeLayout) findViewById(R.id.main);
    }

    /**
     * Sets the logo width to the given fraction of the screen width; for example, 0.5 on a
     * 1080-pixel screen gives 540.
     */
    private void setLogoSize(float sale){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        layoutParams.width=(int)(NVUtils.getScreenWidth(this)*sale);
        layoutParams.height=(int)((int)(NVUtils.getScreenWidth(this)*sale)*((float) layoutParams.height/layoutParams.width));
        logo.setLayoutParams(layoutParams);
    }

    private Handler                             mHandler            = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only code 0 does any work; every other code falls to default.
            switch (msg.what) {
                case 0:{
                    // The key manager loads the saved credential and checks it; a valid one counts
                    // as auto-login.
                    boolean isAutoLogin = NVRestFactory.getKeyManager()
                            .isCredentialValid(NVRestFactory.getKeyManager().loadUserCredential());
                    Log.e(TAG, "autologin: " + isAutoLogin);
                    if(!isAutoLogin){
                        // For users who are not logged in, isFirstLook decides between the guide
                        // and the account screen.
                        if(NVAppManager.getInstance().isFirstLook(SplashScreenActivity.this)){
                            startActivity(new Intent(mainActivity, Guide01Activity.class));
                        }else {
                            SplashScreenActivity.this.startActivity(new Intent(mainActivity, AccountActivity.class));

                        }
                    }else {
                        NetViewApp.startAppActivity(true, mainActivity);
                    }
                    mask.clearAnimation();
                    // Finishing removes the splash, so Back does not return to it.
                    finish();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The push library is told about each resume and pause of this screen.
        NVPushManager.jpushOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NVPushManager.jpushOnPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
