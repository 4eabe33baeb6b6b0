/*
 * Works like the channel listing but for plugins: each payload element is an array handed to
 * NVCameraPluginInfo.readFromJSON, and the results are kept in payload order. plugins stays null
 * without P.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClientListPluginInfoAck extends BasicCMDUnitACK {
    public List<NVCameraPluginInfo> plugins;

    @Override
    public void readFromJSON(JSONObject json) {
        super.readFromJSON(json);

        if (P != null) {
            plugins = new ArrayList<NVCameraPluginInfo>(P.length());
            for (int i=0;i<P.length();i++) {
                plugins.add(new NVCameraPluginInfo().readFromJSON(P.getJSONArray(i)));
            }
        }
    }
}
