/*
 * Represents a lock on/off flag as a plugin parameter whose JSON form is an array with the flag at
 * index 0.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLock extends NVCameraPluginParam {

    public boolean lockOn;
    
    public NVCameraPluginParamLock() {}
    public NVCameraPluginParamLock(boolean on) {
        this();
        lockOn = on;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // lockOn is only overwritten when an array is given; slot 0 must hold a boolean or
        // getBoolean throws.
        if (paramArray != null) {
            lockOn = paramArray.getBoolean(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(lockOn);
    }

}
