/*
 * Shows a static help screen whose only control is a back button that closes it. The static start
 * method opens it from any activity, and onResume and onPause log the lifecycle step and forward
 * it to the push manager.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.obbelio.R;
import com.melsatra.activity.config.BaseConfigActivity;
import com.melsatra.push.NVPushManager;

public class TimeAlbumHelpActivity extends BaseConfigActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_album_help);

		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static void start(Activity act) {
		// Plain explicit intent with no extras, since the screen needs no input.
		Intent it = new Intent(act, TimeAlbumHelpActivity.class);
		act.startActivity(it);
	}

	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume " + this);
		super.onResume();
		NVPushManager.jpushOnResume(this);

	}

	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause " + this);
		super.onPause();
		NVPushManager.jpushOnPause(this);
	}

}
