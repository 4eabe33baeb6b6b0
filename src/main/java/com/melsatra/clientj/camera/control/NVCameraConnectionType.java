/*
 * Connection kinds passed to NVCameraControlCallbackInterf.onConnectionEstablished.
 */
package com.melsatra.clientj.camera.control;

public enum NVCameraConnectionType {
    UNKNOWN,
    TCP_LAN,
    UDP_PUNCH,
    TCP_TRAN,
    TCP_TRAN_RING
};
