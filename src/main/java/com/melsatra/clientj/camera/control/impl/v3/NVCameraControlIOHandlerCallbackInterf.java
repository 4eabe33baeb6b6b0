/*
 * Callbacks the control handler uses to report a session opening, closing, or raising an
 * exception.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.melsatra.clientj.camera.control.NVCameraConnectionType;

public interface NVCameraControlIOHandlerCallbackInterf {
    public void onConnectionLost();
    public void onConnectionOpen(NVCameraConnectionType connectionType);
    public void onErrorHappend();
}
