/*
 * Holds a light on/off flag and converts it to and from a one-element JSON array as a plugin
 * parameter.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLight extends NVCameraPluginParam {

    public boolean lightOn;

    public NVCameraPluginParamLight() {}
    public NVCameraPluginParamLight(boolean on) {
        this();
        lightOn = on;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // Null input skips the read and keeps lightOn; the method returns this so it can be
        // chained after construction.
        if (paramArray != null) {
            lightOn = paramArray.getBoolean(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(lightOn);
    }
}
