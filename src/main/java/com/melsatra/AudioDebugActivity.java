/*
 * Debug screen for tuning the echo-cancelling audio path. Three seek bars edit local copies of
 * OpenSLSpeexVoiceService's static threshold and reduction values, which take effect only when set
 * runs. Delay and playback ratio are loaded from the stored standardization parameters, preferring
 * remote over local, and the text fields can override them. The other buttons run calibration,
 * upload the current delay and ratio on a background thread, or reload the stored delay.
 */
package com.melsatra;

import static com.belvenix.echocancelling.Standardization.SAMPLE_RATE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.echocancelling.DeviceSupport.StoredParams;
import com.belvenix.echocancelling.OpenSLSpeexVoiceService;
import com.belvenix.echocancelling.Standardization;
import com.belvenix.echocancelling.Standardization2;

public class AudioDebugActivity extends Activity { 
	Button standar_btn,upload_btn,get_btn;
	TextView input_tv, process_volume,ratio_reduce,delay_tv,volum_ratio;
	SeekBar process_volume_sb, input_sb,ratio_reduce_sb;
	/**
	 * play and record hold reduction ratios from 0.0 to 1.0 in steps of 0.1; input holds a
	 * threshold from 0 to 10000.
	 */
	float play = 0, record = 0;
	int input = 3000,delay=0;
	float volum=0;
	EditText volume_ratio_et,delay_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aduio_setting);
		input_tv = (TextView) findViewById(R.id.input);
		ratio_reduce = (TextView)findViewById(R.id.ratio_reduce);
		process_volume = (TextView) findViewById(R.id.process_volume);
		process_volume_sb = (SeekBar) findViewById(R.id.process_volume_sb);
		ratio_reduce_sb = (SeekBar) findViewById(R.id.ratio_reduce_sb);
		standar_btn = (Button)findViewById(R.id.standar_btn);
		standar_btn.setOnClickListener(clickListener);
		upload_btn = (Button)findViewById(R.id.upload_btn);
		upload_btn.setOnClickListener(clickListener);
		get_btn = (Button)findViewById(R.id.get_btn);
		get_btn.setOnClickListener(clickListener);
		findViewById(R.id.back_tv).setOnClickListener(clickListener);
		findViewById(R.id.set_tv).setOnClickListener(clickListener);
		findViewById(R.id.standar_btn2).setOnClickListener(clickListener);
		input_sb = (SeekBar) findViewById(R.id.input_sb);
		delay_et = (EditText)findViewById(R.id.delay_et);
		delay_tv = (TextView)findViewById(R.id.delay);
		volume_ratio_et = (EditText)findViewById(R.id.volume_ratio_et);
		volum_ratio =(TextView)findViewById(R.id.volum_ratio);
		// getConfig runs first so that delay and volum are loaded before the text fields show
		// them.
		getConfig();
		play = OpenSLSpeexVoiceService.REDUCE_PLAY;
		record = OpenSLSpeexVoiceService.REDUCE_RECORD;
		input = OpenSLSpeexVoiceService.INPUT_THRES;
		input_tv.setText(OpenSLSpeexVoiceService.INPUT_THRES + "");
		ratio_reduce.setText(OpenSLSpeexVoiceService.REDUCE_RECORD+"");
		process_volume.setText(OpenSLSpeexVoiceService.REDUCE_PLAY+"");
		delay_et.setText(delay+"");
		volume_ratio_et.setText(volum+"");
		
		input_sb.setMax(10000);
		// Progress maps one to one to the input threshold.
		input_sb.setProgress(OpenSLSpeexVoiceService.INPUT_THRES);
		input_sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				input = progress;
				input_tv.setText(input + "");
			}
		});
		ratio_reduce_sb.setMax(10);
		// The stored ratio is scaled by 10 and truncated, so 0.35 shows as progress 3; moving the
		// bar to 7 gives record 0.7.
		ratio_reduce_sb.setProgress((int)(OpenSLSpeexVoiceService.REDUCE_RECORD*10));
		ratio_reduce_sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				record = progress / 10.0f;
				ratio_reduce.setText(record + "");
			}
		});
		process_volume_sb.setMax(10);
		process_volume_sb.setProgress((int)(OpenSLSpeexVoiceService.REDUCE_PLAY*10));
		process_volume_sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				play = progress / 10.0f;
				process_volume.setText(play + "");
			}
		});
		
	}
	
	private void getConfig(){
		// No parsed params leaves delay and volum at their current values. Remote values win for
		// the fields, while the two labels always show the local ones.
		StoredParams params = StoredParams.fromJson(Standardization.getStandardizationObj(this));
		if(params != null){
			if (params.remoteParam != null) {
				delay = params.remoteParam.delay;
				volum = params.remoteParam.playbackRatio;
			}else{
				delay = params.localParam.delay;
				volum = params.localParam.playbackRatio;
			}
			if (params.localParam != null) {
				volum_ratio.setText(params.localParam.playbackRatio+"");
				delay_tv.setText(params.localParam.delay+"");
			}
		}
	}
	
	private void set(){
		// The static values change right away, before any saving.
		OpenSLSpeexVoiceService.REDUCE_PLAY = play;
		OpenSLSpeexVoiceService.REDUCE_RECORD = record;
		OpenSLSpeexVoiceService.INPUT_THRES = input;
		// If either text field is empty, both values are reloaded from storage, so a half-filled
		// entry is ignored. Non-numeric text makes parseInt or parseFloat throw
		// NumberFormatException.
		if (delay_et.getText().toString().isEmpty() || volume_ratio_et.getText().toString().isEmpty()) {
			getConfig();
		}else{
			delay = Integer.parseInt(delay_et.getText().toString());
			volum = Float.parseFloat(volume_ratio_et.getText().toString());
		}
		Standardization.saveStandardization(delay, volum, this,false);
		Toast.makeText(AudioDebugActivity.this, "delay:"+delay+",volume ratio"+volum+" scuess!", Toast.LENGTH_LONG).show();
	}
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_tv:finish();break;
			// set always runs before the screen closes.
			case R.id.set_tv:set();finish();break;
			case R.id.standar_btn:Standardization.standardization(AudioDebugActivity.this, SAMPLE_RATE);
			break;
			// The second calibration runs on a new thread; the first is called on the UI thread.
			case R.id.standar_btn2:new Thread(new Runnable() {
				
				@Override
				public void run() {
					Standardization2.standardization(AudioDebugActivity.this);		
				}
			}).start();break;
			case R.id.upload_btn:
				new Thread(new Runnable() {					
					@Override
					public void run() {
						// Uploads the delay and volum fields as last loaded or set, not any
						// unsaved text in the edit boxes.
						Standardization.uploadStandardization(delay,
								volum, AudioDebugActivity.this);		
					}
				}).start();
				break;
			case R.id.get_btn:
				// After the fetch, only delay is re-read from storage (remote preferred); volum
				// and the ratio label are unchanged.
				Standardization.getStandardization(AudioDebugActivity.this);
				StoredParams params = StoredParams.fromJson(Standardization.getStandardizationObj(AudioDebugActivity.this));
				if (params != null) {
					if (params.remoteParam != null) {
						delay = params.remoteParam.delay;
					}else{
						delay = params.localParam.delay;
					}
					delay_tv.setText(delay+"");					
				}				
				break;
			}			
		}
	};
	
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AudioDebugActivity.class);
		activity.startActivity(intent);
	}
}
