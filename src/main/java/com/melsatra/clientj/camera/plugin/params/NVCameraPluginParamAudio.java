/*
 * Wraps a single audio on/off flag as a plugin parameter that round-trips through a one-element
 * JSON array holding the flag.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamAudio extends NVCameraPluginParam {

    public boolean audioOn;

    public NVCameraPluginParamAudio() {}
    public NVCameraPluginParamAudio(boolean on) {
        this();
        audioOn = on;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // A null array leaves audioOn as it was; returning this lets a caller chain a read
        // straight onto a new instance.
        if (paramArray != null) {
            audioOn = paramArray.getBoolean(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(audioOn);
    }
}
