/*
 * Carries one flip on/off flag as a plugin parameter, written to and read from slot 0 of a JSON
 * array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamFlip extends NVCameraPluginParam {

    public boolean flipOn;

    public NVCameraPluginParamFlip() {}
    public NVCameraPluginParamFlip(boolean on) {
        this();
        flipOn = on;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // With a null array flipOn keeps its current value; a missing or non-boolean slot 0 makes
        // getBoolean throw.
        if (paramArray != null) {
            flipOn = paramArray.getBoolean(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(flipOn);
    }
}
