/*
 * Callbacks for a Wi-Fi config broadcast: start when it begins, one configScuessComplete per
 * camera reply, and configStop when it ends.
 */
package com.melsatra.clientj.camera.control.impl.v3.wificonfig;

import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraWificonfigCallback {
    public void configScuessComplete(NVDeviceNode node, ClientBroadcastWiFiConfigAck ack);
    public void configStop();
    public void start();
}
