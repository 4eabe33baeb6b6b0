/*
 * Packs a clock value in milliseconds since the epoch with an auto-sync flag into a two-element
 * JSON array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamSyncTime extends NVCameraPluginParam {

    public long millsFromEpoch;
    public boolean autosync;

    public NVCameraPluginParamSyncTime() {}
    public NVCameraPluginParamSyncTime(long millsFromEpoch, boolean autosync) {
        this();
        this.millsFromEpoch = millsFromEpoch;
        this.autosync = autosync;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        if (paramArray != null) {
            // Slot order is autosync then millis, the reverse of the constructor's arguments;
            // writeToJSON puts them in the same order, so both methods must change together.
            autosync = paramArray.getBoolean(0);
            millsFromEpoch = paramArray.getLong(1);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        paramArray.put(autosync);
        return paramArray.put(millsFromEpoch);
    }

}
