/*
 * Carries a lullaby choice as a plugin parameter, encoded in JSON as the enum constant's ordinal
 * in slot 0 rather than its name.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamLullaby extends NVCameraPluginParam {

    public enum NVCameraPluginLullabyName {
        SONG1,
        SONG2,
        SONG3,
        ;
    }

    public NVCameraPluginLullabyName name;

    public NVCameraPluginParamLullaby() {}
    public NVCameraPluginParamLullaby(NVCameraPluginLullabyName name) {
        this();
        this.name = name;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        if (paramArray != null) {
            // Maps the ordinal back by position, so 1 gives SONG2; an index outside 0..2 throws,
            // and reordering the constants changes the meaning of stored values.
            name = NVCameraPluginLullabyName.values()[paramArray.getInt(0)];
        }
        return this;
    }
    
    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(name.ordinal());
    }
}
