/*
 * Shows a time-range picker fragment and returns the chosen start and end Calendars to the caller
 * as an activity result. The back button finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.melsatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbelio.R;
import com.melsatra.fragment.TimeSelectFragment;

import java.util.Calendar;

public class ReplayTimeActivity extends NVBaseActivity {

	TimeSelectFragment timeSelectFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		timeSelectFragment = (TimeSelectFragment)getSupportFragmentManager().findFragmentById(R.id.time_replay);
		// Only a playback press returns a range; onNowPlay does nothing.
		timeSelectFragment.setOnTimeSetPlayListener(new TimeSelectFragment.onTimeSetPlayListener() {
			@Override
			public void onNowPlay() {
			}
			
			@Override
			public void onTimeSetPlaybackPress(Calendar startDate, Calendar endDate) {
				backToPlay(startDate, endDate);
			}
		});
		
	}
	
	private void backToPlay(Calendar startDate, Calendar endDate) {
		Intent intent = new Intent();
		// Calendar is Serializable, so both values travel as serializable extras under "stime" and
		// "etime".
		intent.putExtra("stime", startDate);
		intent.putExtra("etime", endDate);
		setResult(RESULT_OK, intent);
		finish();
	}
}
