/*
 * Progress callbacks for sending plugin info to a device: starting, success with the plugin info,
 * or an NVAPIException.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.exception.NVAPIException;

public interface NVCameraShortMessageCallbackInterf {
    public void sendStarting();
    public void sendScuess(NVCameraPluginInfo info);
    public void onError(NVAPIException exception);
}
