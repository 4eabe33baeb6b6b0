/*
 * Base activity whose windows show over the lock screen and turn the screen on, that sets a Holo
 * Light no-action-bar theme on non-pad devices, and that forwards each resume and pause to
 * NVPushManager.
 */
package com.melsatra;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.melsatra.manager.NVAppManager;
import com.melsatra.push.NVPushManager;

public class NVBaseActivity extends FragmentActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        if(!NVAppManager.getInstance().isPad())
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		NVPushManager.jpushOnResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		NVPushManager.jpushOnPause(this);
	}

}
