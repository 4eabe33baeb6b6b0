/*
 * Holds an integer volume level as a plugin parameter that maps to a one-element JSON array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamVolume extends NVCameraPluginParam {

    public int volume;
    
    public NVCameraPluginParamVolume() {}
    public NVCameraPluginParamVolume(int volume) {
        this();
        this.volume = volume;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // The value is copied without bounds checking; a null array leaves volume unchanged and
        // still returns this.
        if (paramArray != null) {
            volume = paramArray.getInt(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(volume);
    }

}
