/*
 * Audio directions whose ordinals are sent, so declaration order matters.
 */
package com.melsatra.clientj.camera.control;

public enum  NVCameraAudioDirection {
    OFF,
    DEVICE2CLIENT,
    CLIENT2DEVICE,
    TWOWAY
};
