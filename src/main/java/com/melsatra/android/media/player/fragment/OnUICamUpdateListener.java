/*
 * Callbacks through which camera player events reach the UI: moves from ready and connecting to
 * playing, talking, recording and stopped, plus frame size, frame rate, rate text, plugin updates,
 * finished recordings, video touches and login failures.
 */
package com.melsatra.android.media.player.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

public interface OnUICamUpdateListener {
	public void onPlayerReady();

	public void onPlayerConnecting();

	public void onAudioConnectScuess();

	public void onPlaying(int w, int h);

	public void onStop(int errorCode);


	public void onTalking();

	public void onVideoViewTouch(View v, MotionEvent event);

	public void onPluginInfoUpdte(NVCameraPluginInfo info);

	public void onRecording();

	public void onFPSUpdate(int fps);

	public void onVideoRecordComplete(String videoPath, String imagePath);

	public void onRateUpadte(String rate);
	
	public void onClientLoginTranServiceError(LOGIN_FAILURE_REASON reason);
}
