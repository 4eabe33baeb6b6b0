/*
 * Defines the contract for a camera player. Callers bind a frame callback and handler, then
 * initialize the player for a device and task, optionally with doorbell data. Playback then runs
 * through the returned controller, VoIP and quality switches go through the player itself, and
 * close tears it down.
 */
package com.melsatra.android.media.player;

import android.os.Handler;

import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface CameraPlayerInterf {
    void bind(VideoFrameCallbackInterf callbackInterf, Handler handler);
    void initBell(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long startTimeMills, Object bell);
    void init(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long startTimeMills);
    PlayerControlInterf getPlayerController();
    void changeVoIPMode(boolean on);
    boolean isVoIPOn();
    void setMediaQualityLevel(int level);
    int getMediaQualityLevel();
    void close();
    boolean isActive();
    NVCameraControllerInterf getCameraController();
}
