/*
 * Shows a static alarm help screen whose back button closes the activity and whose right navbar
 * button is hidden.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.config.BaseConfigActivity;

public class AlarmHelpActivity extends BaseConfigActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_help);
		TextView tv = (TextView)findViewById(R.id.navbar_label_tv);
		// INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
		// shift.
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		tv.setText(getString(R.string.n_13));
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public static void start(Activity activity) {
		Intent i = new Intent(activity, AlarmHelpActivity.class);
		
		activity.startActivity(i);
	}

	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume " + this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause " + this);
		super.onPause();
	}

}
