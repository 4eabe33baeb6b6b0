package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.manager.NVAppManager;

import org.json.JSONException;

public class FirstEnterActivity  extends NVBaseActivity{
	
	private Activity mainActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitstenter_main_layout);

		mainActivity = this;

		initView();
		
	}

	private void initView() {

		findViewById(R.id.navbar_back_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.first_enter_cable_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(20);
				finish();
			}
		});
		findViewById(R.id.first_enter_wifi_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					NVAppManager.getInstance().getsKVDB().put("configtype", "qrcode");
					startActivity(new Intent(mainActivity, QRCodeWifiList2Activity.class));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		findViewById(R.id.first_see_shared_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(3);
				finish();
			}
		});
	}
	
}
