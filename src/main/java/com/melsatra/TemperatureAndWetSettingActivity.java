/*
 * Lets the user switch the device's temperature and humidity alert on or off, and set its lower
 * and upper temperature and humidity bounds with four seek bars, then uploads them. Values start
 * from the shared static currSetting and live in the four int fields while the user edits. The
 * submit task copies them back into currSetting just before a background request to the REST
 * client. Each bar is clamped in onProgressChanged so it cannot pass the opposite bound, as that
 * bound was read when the drag began. A successful upload closes the screen; a failed one leaves
 * it open with submit enabled again.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIUpdateDeviceFunctionSettingRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.manager.NVAppManager;

public class TemperatureAndWetSettingActivity extends NVBaseActivity 
{
	private final String TAG = TemperatureAndWetSettingActivity.class.getSimpleName();
	
	private TextView onOffText, submit;
	private CheckBox onOffcheckBox;
	
	/**
	 * Bounds being edited. The temperature fields hold the unshifted value shown in the label, so
	 * they can be negative, while the humidity fields equal the bar progress. All stay 0 when
	 * currSetting is null.
	 */
	int minTemp, maxTemp, minWet, maxWet;
	/**
	 * Shared setting, read to prefill the form and overwritten field by field in onPreExecute
	 * before upload. When it is null, the form starts at 0 and onPreExecute skips both the copy
	 * and the dialog.
	 */
	public static NVDeviceFunctionSetting currSetting = null;
	private Activity mainActivity;
	private NVDeviceNode cameraNode;
	/**
	 * Upload spinner; each place that dismisses it also sets it to null, so a new one is built per
	 * submit.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.temperature_wet_setting_main_layout);
		mainActivity = this;
		cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
		// Without a current device node there is no device ID for the request in doInBackground,
		// so the screen is closed.
		if(cameraNode == null){
			finish();
		}
		initView();
	}
	
	private void initView(){
		TextView label = (TextView) findViewById(R.id.navbar_label_tv);
		label.setText("Setting");
		View back = findViewById(R.id.navbar_back_button_tv);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit = (TextView) findViewById(R.id.navbar_next_button_tv);
		submit.setText(getString(R.string.navbar_button_submit_str));
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one submit task is kept: any earlier one is cancelled and dropped before a
				// fresh one starts, since an AsyncTask instance can execute only once.
				if(stwt != null){
					stwt.cancel(true);
					stwt = null;
				}
				stwt = new SubmitTempAndWetTask<Void, Void, Void>();
				stwt.execute();
			}
		});
		findViewById(R.id.temp_wet_setting_temperature_tv);
		findViewById(R.id.temp_wet_temp_max_value_rl);
		findViewById(R.id.temp_wet_temp_min_value_rl);
		findViewById(R.id.temp_wet_setting_wet_tv);
		findViewById(R.id.temp_wet_wet_max_value_rl);
		findViewById(R.id.temp_wet_wet_min_value_rl);
		findViewById(R.id.temp_wet_temp_min_value_rl);
		
		onOffcheckBox = (CheckBox) findViewById(R.id.temp_wet_setting_onoff_cb);
		onOffText = (TextView) findViewById(R.id.temp_wet_setting_onoff_tv);
		// Checkbox and label start from the shared setting's on flag; a null setting means off.
		if(currSetting != null && currSetting.thSetting.on){
			onOffcheckBox.setChecked(true);
			onOffText.setText("On");
		}else{
			onOffcheckBox.setChecked(false);
			onOffText.setText("Off");
		}
		// Tapping the label toggles the checkbox and keeps the label text in step; the checkbox
		// state is what gets submitted.
		onOffText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onOffcheckBox.isChecked()){
					onOffcheckBox.setChecked(false);
					onOffText.setText(getString(R.string.temp_wet_setting_off));
				}else{
					onOffcheckBox.setChecked(true);
					onOffText.setText(getString(R.string.temp_wet_setting_on));
				}
			}
		});
		final TextView minTempText = (TextView) findViewById(R.id.temp_wet_temp_min_value_tv);
		final TextView maxTempText = (TextView) findViewById(R.id.temp_wet_temp_max_value_tv);
		final TextView minWetText = (TextView) findViewById(R.id.temp_wet_wet_min_value_tv);
		final TextView maxWetText = (TextView) findViewById(R.id.temp_wet_wet_max_value_tv);
		{
			// Load the four bounds from the shared setting; if it is absent, the int defaults of 0
			// are shown.
			if(currSetting != null){
				minTemp =  currSetting.thSetting.mint;
				maxTemp =  currSetting.thSetting.maxt;
				minWet =  currSetting.thSetting.minh;
				maxWet =  currSetting.thSetting.maxh;
			}
			minTempText.setText(String.valueOf(minTemp));
			maxTempText.setText(String.valueOf(maxTemp));
			minWetText.setText(String.valueOf(minWet));
			maxWetText.setText(String.valueOf(maxWet));
		}
		// temperature bars are shifted by 40 so that progress 0 stands for -40
		final SeekBar maxTempsb = (SeekBar)findViewById(R.id.temp_wet_temp_max_value_sb);
		// Example: maxTemp 25 puts the bar at progress 65.
		maxTempsb.setProgress(maxTemp + 40);
		maxTempsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override    
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Commit the dragged value from the label, which already holds the clamped,
				// unshifted number rather than the raw progress.
				try {
					maxTemp = Integer.valueOf(maxTempText.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}      
			@Override    
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Snapshot the current lower bound before dragging, so onProgressChanged clamps
				// against the value the user last saw.
				minTemp = Integer.valueOf((String) minTempText.getText());
			}
			@Override    
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Undo the shift, then stop at the lower bound: with minTemp 20, progress 50 means
				// 10, so the bar is pushed back to 60 and the label shows 20.
				progress = progress - 40;
				if(progress < minTemp){
					maxTempsb.setProgress(minTemp + 40);
					progress = minTemp;
				}
				maxTempText.setText(String.valueOf(progress));
			}
		});
		
		final SeekBar minTempsb = (SeekBar)findViewById(R.id.temp_wet_temp_min_value_sb);
		minTempsb.setProgress(minTemp + 40);
		minTempsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override    
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					// Same commit as the upper bar: the label text becomes the new lower bound.
					minTemp = Integer.valueOf(minTempText.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}      
			@Override    
			public void onStartTrackingTouch(SeekBar seekBar) {
				maxTemp = Integer.valueOf((String) maxTempText.getText());
			}
			@Override    
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Mirror of the upper bar: with maxTemp 30, progress 80 means 40, so the bar is
				// set back to 70 and the label shows 30.
				progress = progress - 40 ;
				if(progress > maxTemp){
					minTempsb.setProgress(maxTemp + 40);
					progress = maxTemp;
				}
				minTempText.setText(String.valueOf(progress));
			}
		});
		
		final SeekBar maxWetsb = (SeekBar)findViewById(R.id.temp_wet_wet_max_value_sb);
		// Humidity bars use no offset; the progress is the value itself.
		maxWetsb.setProgress(maxWet);
		maxWetsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override    
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					maxWet = Integer.valueOf(maxWetText.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}     
			@Override    
			public void onStartTrackingTouch(SeekBar seekBar) {
				minWet = Integer.valueOf((String) minWetText.getText());
			}
			@Override    
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: with minWet 40, dragging the upper bar to 25 snaps it back to 40.
				if(progress < minWet){
					maxWetsb.setProgress(minWet);
					progress = minWet;
				}
				maxWetText.setText(String.valueOf(progress));
			}
		});
		
		final SeekBar minWetsb = (SeekBar)findViewById(R.id.temp_wet_wet_min_value_sb);
		minWetsb.setProgress(minWet);
		minWetsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override    
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					minWet = Integer.valueOf(minWetText.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}     
			@Override    
			public void onStartTrackingTouch(SeekBar seekBar) {
				maxWet = Integer.valueOf((String) maxWetText.getText());
			}
			@Override    
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The lower humidity bound cannot exceed maxWet as read when this drag began.
				if(progress > maxWet){
					minWetsb.setProgress(maxWet);
					progress = maxWet;
				}
				minWetText.setText(String.valueOf(progress));
			}     
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen abandons any upload in flight and its dialog. Submit is re-enabled so
		// the form is usable on return, because a cancelled task does not reach onPostExecute.
		if(stwt != null){
			stwt.cancel(true);
			stwt = null;
		}
		if(pd != null && pd.isShowing()){
			pd.dismiss();
			pd = null;
		}
		submit.setEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Latest upload task, kept so that a new submit or onPause can cancel it.
	 */
	private SubmitTempAndWetTask<Void, Void, Void> stwt = null;
	/**
	 * The result type is fixed to Boolean: true when the update call returned without an
	 * NVAPIException.
	 */
	private final class SubmitTempAndWetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Boolean>{
		
		/**
		 * Failure caught in doInBackground, kept with the task.
		 */
		NVAPIException nVAPIException;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(pd != null && pd.isShowing()){
				pd.dismiss();
				pd = null;
			}
			// Runs on the UI thread, so the edited ints and checkbox state are copied into the
			// shared setting here, before the background thread builds the request from it.
			if(currSetting != null){
				currSetting.thSetting.maxh = maxWet;
				currSetting.thSetting.minh = minWet;
				currSetting.thSetting.maxt = maxTemp;
				currSetting.thSetting.mint = minTemp;
				currSetting.thSetting.on = onOffcheckBox.isChecked();
				// Submit stays disabled and the dialog non-cancellable until onPostExecute or
				// onPause restores them.
				submit.setEnabled(false);
				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setTitle(R.string.pull_to_refresh_refreshing_label);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Params... params) {
			// The request carries the device ID and the whole shared setting, including the fields
			// just copied.
			NVRestAPIUpdateDeviceFunctionSettingRequest rq = new NVRestAPIUpdateDeviceFunctionSettingRequest(cameraNode.deviceID, currSetting);
			
			try {
				NVRestFactory.getRestClient().updateDeviceFunctionSetting(rq);
			} catch (NVAPIException e) {
				e.printStackTrace();
				nVAPIException = e;
				// Any NVAPIException becomes false; other exceptions are not caught here.
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(pd != null && pd.isShowing()){
				pd.dismiss();
				pd = null;
			}
			submit.setEnabled(true);
			Log.e(TAG, "result: " + result);
			// Success closes the screen; on failure the user stays here with submit enabled to
			// retry.
			if(result){
				finish();
			}
		}
	}
	
}
