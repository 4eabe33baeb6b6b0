/*
 * Declares what the service binder offers: reading, setting or creating the current camera player,
 * and fetching the service's handler.
 */
package com.melsatra.android.service;

import android.os.Handler;

import com.melsatra.android.media.player.CameraPlayerInterf;

public interface BackServiceControlInterf {
	public CameraPlayerInterf getCurrentCameraPlayer();
	public void setCurrentCameraPlayer(CameraPlayerInterf baseCameraPlayer);
	public CameraPlayerInterf newCameraPlayer(int playerVersion);
	public Handler getServiceHandler();
}
