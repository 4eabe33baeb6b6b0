/*
 * Sends plugin info to a given NVDeviceNode, taking a callback of
 * NVCameraShortMessageCallbackInterf for progress and errors.
 */
package com.melsatra.clientj.camera.control;

import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public interface NVCameraShortMessageSenderInterf {
    public boolean sendSetPluginInfo(NVDeviceNode node,
            NVCameraPluginInfo pluginInfo,
            NVCameraShortMessageCallbackInterf callback);
}
