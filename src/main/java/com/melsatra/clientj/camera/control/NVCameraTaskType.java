/*
 * Camera task kinds, whose ordinals follow the declaration order shown here.
 */
package com.melsatra.clientj.camera.control;

public enum NVCameraTaskType {
    LVIE,
    REPLAY,
    DOWNLOAD,
    CONFIG
};
