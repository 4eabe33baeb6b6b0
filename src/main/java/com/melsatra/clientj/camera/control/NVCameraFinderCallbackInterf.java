/*
 * Callbacks for a device search: its start, each NVDeviceNode found, its end, and a configuration
 * success.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraFinderCallbackInterf {
    public void onSearchStart();
    public void onDeviceFound(NVDeviceNode node);
    public void onSearchEnd();
    public void onConfigSucc(String dev, String serverAddr);
}
