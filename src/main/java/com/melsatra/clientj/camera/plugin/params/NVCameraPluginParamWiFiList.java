/*
 * Holds a list of WiFi entries and serialises it as a JSON array of nested arrays, delegating each
 * element to NVCameraPluginParamWiFi.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class NVCameraPluginParamWiFiList extends NVCameraPluginParam {

    public List<NVCameraPluginParamWiFi> wifiList;

    public NVCameraPluginParamWiFiList() {}
    public NVCameraPluginParamWiFiList(List<NVCameraPluginParamWiFi> wifiList) {
        this();
        this.wifiList = wifiList;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // The list is replaced before the null check, so a null array yields an empty list rather
        // than keeping the old one.
        this.wifiList = new ArrayList<NVCameraPluginParamWiFi>();
        if (paramArray != null) {
            for (int i = 0; i < paramArray.length(); i++) {
                this.wifiList.add((NVCameraPluginParamWiFi) new NVCameraPluginParamWiFi().readFromJSON(paramArray.getJSONArray(i)));
            }
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        // A null list writes an empty array, so reading that back gives an empty list, not null.
        if (wifiList != null) {
            for (NVCameraPluginParamWiFi wifi : wifiList) {
                paramArray.put(wifi.writeToJSON());
            }
        }
        return paramArray;
    }

}
