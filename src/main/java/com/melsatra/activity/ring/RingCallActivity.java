/*
 * Shows an incoming doorbell ring over the lock screen. On creation it vibrates, loops the default
 * ringtone, and fetches the ringing device's node and image through NVBellManager, using ids from
 * NVPushManager. Answering opens PhoneVideoActivity once the node is known, fetching it first with
 * a spinner if needed; declining or the 35-second timer just finishes. onDestroy calls cancel,
 * which stops sound, vibration and the timer, and clears the shared door-bell node unless the call
 * button was pressed.
 */
package com.melsatra.activity.ring;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVBellManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RingCallActivity extends NVBaseActivity implements View.OnClickListener {

	private RingCallActivity mainActivity;

	NVBellManager manager;
	Object bell;
	NVDeviceNode currNode;
	TextView name_tv;
	ImageView ring_image;
	Animation shake;
	ProgressDialog loading_pb;
	Vibrator vibrator;
	MediaPlayer mMediaPlayer;
	Timer timer;
	/**
	 * Set to false only by the call button, so the node stored for the video screen survives
	 * cancel.
	 */
	boolean needClearData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loading_pb = new ProgressDialog(this);
		loading_pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading_pb.setMessage(getResources().getString(R.string.str_device_updateing));
		loading_pb.setCancelable(true);
		loading_pb.setCanceledOnTouchOutside(true);

		mainActivity = this;
		NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
		setContentView(R.layout.activity_ring_call);
		// finish() only queues the close; setup below still runs, and onDestroy later releases it
		// through cancel.
		if(!NVAppManager.getInstance().isLoginMode(this)){
			finish();
		}
		initView();
		initVibrator();
		startAlarm();
		// The first fetch passes false, so it shows no spinner, and on success only reveals the
		// call button and name without moving on.
		getBellNode(NVPushManager.getRingDeviceId(),NVPushManager.getRingEventId(),false);
		waitForClose();
	}

	/**
	 * TimerTask runs on the timer's own thread, so finish is posted to the UI thread; a ring left
	 * unanswered for 35000 ms closes itself unless cancel stops the timer first.
	 */
	private void waitForClose(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}, 35000);
	}

	private void startView(boolean isShow) {
		if (isShow) {
			if (!loading_pb.isShowing()) {
				loading_pb.show();
			}
		}
	}

	private void setImageView(String path){
		if(path != null) {
			Bitmap bt = BitmapFactory.decodeFile(path);
			if (bt != null) {
				ring_image.setImageBitmap(bt);
			}
		}
	}

	/**
	 * Only a downloaded file updates the picture; start and error events are ignored.
	 */
	NVBellManager.onBellImageRequestCallback imageCallBack = new NVBellManager.onBellImageRequestCallback() {

		public void onUIStart() {

		}

		public void onUIDownImageScuess(File file) {
			if(file != null){
				setImageView(file.getPath());
			}

		}

		public void onUIError(NVAPIException e) {

		}

	};

	/**
	 * isShow marks a fetch started by the user: it shows the spinner on start, and on success
	 * continues through completeView into next(). The manager is created once and reused for later
	 * fetches.
	 */
	private void getBellNode(final Long deviceId, final Long eventId, final boolean isShow) {
		if (manager == null) {
			manager = new NVBellManager(this);
		}

		manager.getBellNode(deviceId,eventId, new NVBellManager.onBellRequestCallback() {

			public void onUIStart() {
				startView(isShow);
			}

			public void onUIDownNodeScuess(Object bell, NVDeviceNode node) {
				currNode = node;
				// Stores node and bell app-wide so the video screen can read them after this
				// activity finishes.
				NVAppManager.getInstance().setCurrentDoorBellNode(currNode, bell);
				completeView(isShow);
			}

			public void onUIError(NVAPIException e) {
				errorView(e, isShow);
			}

		},imageCallBack);
	}

	/**
	 * The warning dialog appears for every failure; the call button is hidden and the spinner
	 * dismissed only for a user-triggered fetch.
	 */
	private void errorView(NVAPIException e, boolean isShow) {
		if (isShow) {
			findViewById(R.id.call_btn).setVisibility(View.INVISIBLE);
			if (loading_pb.isShowing()) {
				loading_pb.dismiss();
			}
		}
		(new WarningDialog(mainActivity, e)).show();
	}

	private void completeView(boolean isNext) {
		findViewById(R.id.call_btn).setVisibility(View.VISIBLE);
		if (currNode != null) {
			name_tv.setText("" + currNode.deviceName);
		}
		if (isNext) {
			if (!isFinishing()) {
				if (loading_pb.isShowing()) {
					loading_pb.dismiss();
				}
			}
			next();
		}
	}

	private void initView() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		ring_image = (ImageView) findViewById(R.id.ring_image);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.call_btn).setOnClickListener(this);
	}

	/**
	 * Starts the activity only when NVPushManager reports a call. The application context is not
	 * an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
	 */
	public static void startRingCallActivity(Context context) {
		if(NVPushManager.isCalled()) {
			Intent it = new Intent(context.getApplicationContext(), RingCallActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			needClearData = true;
			this.finish();
			break;
		case R.id.call_btn:
			needClearData = false;
			// If the first fetch has not delivered a node, this fetches again with isShow true so
			// that success leads straight to next().
			if(currNode == null){
				getBellNode(NVPushManager.getRingDeviceId(),NVPushManager.getRingEventId(),true);
			}else{
				next();
			}

			break;
		}
	}

	/**
	 * Reached only from call-button paths, where needClearData is false, so cancel keeps the node
	 * for PhoneVideoActivity.
	 */
	private void next(){
		RingCallActivity.this.finish();
		PhoneVideoActivity.startRingCameraPlay(this);
	}

	private void cancel() {
		if (needClearData) {
			NVAppManager.getInstance().setCurrentDoorBellNode(null, null);
		}
		if (manager != null) {
			manager.clean();
		}
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
		if(vibrator != null){
			vibrator.cancel();
		}
		ring_image.clearAnimation();
		findViewById(R.id.call_btn).clearAnimation();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	private void initVibrator(){
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 1000 ms, vibrates 50, pauses 50, vibrates 100, then pauses 50; repeat
		// index 0 loops it until cancel stops the vibrator.
		vibrator.vibrate(new long[]{1000,50,50,100,50},0);
	}

	private void startAlarm() {
		// create returns null when no player can be built for the URI, and the guard below then
		// skips playback.
		mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(true);
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMediaPlayer.start();
		}
	}

	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
