/*
 * Downloads the images of the currently selected time album and plays them back as a slideshow
 * with play, back, speed and seek controls. onCreate builds an AWS client from stored credentials,
 * binds the views with every playback control disabled, then starts the download through
 * NVTimeAlbumManager. The download callback shows percent progress and, on completion, loads the
 * image paths into PlayImageView and enables the controls. The shared field count carries the
 * value PlayImageView.stop() returns into the next startPlay call, so stop() has to run before
 * start() for playback to resume from where it stopped.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbum;
import com.melsatra.manager.NVTimeAlbumManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.view.PlayImageView;

import java.util.List;

public class TimeAlbumShowActivity extends NVBaseActivity {

	private TimeAlbumShowActivity mainActivity = null;
	AmazonClientManager clientManager;
	NVTimeAlbum CurrNVTimeAlbum;
	
	TextView per_tv;
	PlayImageView playImageView;
	SeekBar m_seek_bar;
	CheckBox  play_btn;
	CheckBox  back_btn;
	CheckBox  speed_btn;
	int count;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_time_album_show);
		// The client is built before downLoad, because init receives it there.
		if (clientManager == null) {
			clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
		}
		this.findView();
		this.downLoad();
	}

	private void downLoad() {
		CurrNVTimeAlbum = NVTimeAlbumManager.getAlbumManager().getCurrNVTimeAlbum();
		// With no album selected the activity closes before the manager is initialised or any
		// download starts.
		if (CurrNVTimeAlbum == null) {
			this.finish();
			return;
		}
        // init binds the manager to this device and client, and it has to run before the download
        // call that fetches the album's date.
        NVTimeAlbumManager.getAlbumManager().init(clientManager, CurrNVTimeAlbum.deviceID, null);
        NVTimeAlbumManager.getAlbumManager().downTimeAlarmListAndImage(this, callBack, CurrNVTimeAlbum.date);
	}
	
	NVTimeAlbumManager.DownTimeAlarmListAndImagCallBack callBack = new NVTimeAlbumManager.DownTimeAlarmListAndImagCallBack() {	
		@Override
		public void onUIProgress(int count) {
			per_tv.setText(count +"%");
		}		
		@Override
		public void onUIStart() {
			per_tv.setText("0%");
		}		
		@Override
		public void onUIComplete(List<String> path) {
			// An empty result leaves the previous percentage in place, but the label is hidden a
			// few lines below either way.
			if(path.size() != 0){
				per_tv.setText("100%");
			}
			setImage(path);
			play_btn.setEnabled(true);
			speed_btn.setEnabled(true);
			back_btn.setEnabled(true);
			per_tv.setVisibility(View.GONE);
			// The seek bar range equals the number of downloaded images, so it is 0 when nothing
			// came back.
			m_seek_bar.setMax(path.size());
		}		
		@Override
		public void onUIError(NVAPIException exception) {
			new WarningDialog(TimeAlbumShowActivity.this, exception).show();
		}
	};
	
	private void setImage(List<String> pathList){
		playImageView.initData(pathList);
		playImageView.setCanPlay(true);
		// The old frame is cleared first, and the first image is shown only when the list has at
		// least one path.
		playImageView.setImageDrawable(null);
		if(!pathList.isEmpty()){
			playImageView.setImageDrawable( Drawable.createFromPath(pathList.get(0))); 
		}
		// Play is unchecked so the toggle matches a player that has loaded data but is not
		// running.
		play_btn.setChecked(false);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playImageView.stop();
	}
	
	private void findView() {
		per_tv  =  (TextView) this.findViewById(R.id.per_tv);
		this.findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		playImageView = (PlayImageView) findViewById(R.id.play_imageView);
		m_seek_bar = (SeekBar) findViewById(R.id.m_seek_bar);
		play_btn = (CheckBox) findViewById(R.id.play_btn);
		back_btn= ( CheckBox) findViewById(R.id.back_btn);
		speed_btn = (CheckBox) findViewById(R.id.speed_btn);
		// The controls stay disabled until onUIComplete has handed the image list to the player.
		play_btn.setEnabled(false);
		speed_btn.setEnabled(false);
		back_btn.setEnabled(false);
		
		play_btn.setOnClickListener(clickListener);
		back_btn.setOnClickListener(clickListener);
		speed_btn.setOnClickListener(clickListener);
		
		playImageView.setOnUIChanageListener(new PlayImageView.onChanageListener() {
			@Override
			public void onChanage(int count) {
			}
			@Override
			public void onStop() {
				// When the view stops by itself, its returned value is kept in count and the play
				// toggle is reset.
				stop();
				play_btn.setChecked(false);
			}
		});
		m_seek_bar.setOnSeekBarChangeListener(seekBarChanagelistener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view that is not a CheckBox counts as unchecked, so it would stop playback.
			boolean isCheck = false;
			if(v instanceof CheckBox){
				isCheck = ((CheckBox) v).isChecked();
			}
			int speed=1;
			switch (v.getId()) {
			case R.id.play_btn:
				if(isCheck){
					start();
				}else{
					stop();
				}
				break;
			case  R.id.back_btn:
				play_btn.setChecked(false);
				// Playback is stopped, and its returned value goes to onBack (or onSpeed below),
				// which returns the new speed, shown as e.g. "x2". Playback is not restarted.
				speed = playImageView.onBack(playImageView.stop());
				showSpeed(speed+"");
				break;
			case R.id.speed_btn:
				play_btn.setChecked(false);
				speed = playImageView.onSpeed(playImageView.stop());
				showSpeed(speed+"");
				break;
			}
		}
	};
	SeekBar.OnSeekBarChangeListener seekBarChanagelistener = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					// Only user drags reach the player, so the setProgress call in
					// onStopTrackingTouch does not feed back into onSpeed.
					playImageView.onSpeed(progress);
				}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("test", "myThread stop");
				stop();
		}		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
				// The dragged position replaces the value stored by stop() at touch start,
				// playback restarts from it, and the bar is then set back to that position.
				count = seekBar.getProgress();
				start();
				seekBar.setProgress(count);
		}
	};
	
	
	
	private void showSpeed(final String speed){
		// The one-second sleep runs on a worker thread so the UI thread is not blocked, and both
		// label changes are posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						per_tv.setVisibility(View.VISIBLE);
						per_tv.setText( "x"+ speed);
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						per_tv.setVisibility(View.GONE);
					}
				});
				
			}
		}).start();		
	}
	
	/**
	 * No extras are passed, because downLoad reads the album from the manager's current album.
	 */
	public static void activityStart(Activity activity) {
		Intent it = new Intent(activity, TimeAlbumShowActivity.class);
		activity.startActivity(it);
	}	
	protected void start() {
		playImageView.startPlay(count);
	}

	protected void stop() {
		count = playImageView.stop();
	}
	@Override
	public void onResume(){
		super.onResume();
		
	}
}
