package com.melsatra;

import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.fragment.CamraSettingFragment;

/** Hosts CamraSettingFragment for the camera that the player set in NVAppManager. */
public class SettingActivity extends NVBaseActivity{
	/** set when the camera's Wi-Fi was changed: the live info is read again on return */
	public static boolean needGetLiveInfo = false;
	static SettingActivity instance;
	CamraSettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		instance = this;
		settingFragment = (CamraSettingFragment)getSupportFragmentManager().findFragmentById(R.id.camra_seting);
		settingFragment.setBackOnClikListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(needGetLiveInfo){
			needGetLiveInfo = false;
			settingFragment.getLiveInfo();
		}
	}

	public static void closeActivity(){
		if(instance != null && !instance.isFinishing()){
			instance.finish();
		}
	}
}
