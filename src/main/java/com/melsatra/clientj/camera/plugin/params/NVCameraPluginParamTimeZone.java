/*
 * Wraps one integer zone value as a plugin parameter stored in slot 0 of a JSON array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamTimeZone extends NVCameraPluginParam {

    public int zone;
    
    public NVCameraPluginParamTimeZone() {}
    public NVCameraPluginParamTimeZone(int zone) {
        this();
        this.zone = zone;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // Null input keeps the current zone; no range check is applied, so any int read or passed
        // in is kept as is.
        if (paramArray != null) {
            zone = paramArray.getInt(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(zone);
    }

}
