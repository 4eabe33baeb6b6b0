/*
 * Wraps a single plugin setting in a set-plugins unit, puts that unit's JSON in a one-element JSON
 * array and sends the array as the body of a device message through the REST client. The callback,
 * when given, hears sendStarting first, then either onError with the API exception or sendScuess
 * with the same plugin info. The call blocks on the REST request and returns true only when no
 * NVAPIException is thrown.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import static com.melsatra.clientj.camera.control.impl.v3.NVCameraConnectHelper.makeSetPluginsUnit;

import com.melsatra.clientj.camera.control.NVCameraShortMessageCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraShortMessageSenderInterf;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a plugin when no live connection is open: the set-plugin unit (Q=7) goes to the camera as a message through the cloud.
 */
public class NVCameraShortMessageWritterV3 implements NVCameraShortMessageSenderInterf {

    @Override
    public boolean sendSetPluginInfo(NVDeviceNode node, NVCameraPluginInfo pluginInfo, NVCameraShortMessageCallbackInterf callback) {
        if (callback != null) {
            callback.sendStarting();
        }
        List<NVCameraPluginInfo> list = new ArrayList<>();
        list.add(pluginInfo);
        // The body is the array text with one element, because makeSetPluginsUnit takes a list.
        String body = new JSONArray().put(makeSetPluginsUnit(list).writeToJSON()).toString();
        try {
            // Needs NVRestFactory.init to have run first; until then getRestClient returns null.
            NVRestFactory.getRestClient().createMessageToDevice(new NVRestAPICreateMessageToDeviceRequest(node.deviceID, body));
        } catch (NVAPIException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
            return false;
        }
        if (callback != null) {
            callback.sendScuess(pluginInfo);
        }
        return true;
    }
}
