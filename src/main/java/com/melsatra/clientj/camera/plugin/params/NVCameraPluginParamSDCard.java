/*
 * Keeps a single SD-card on/off flag and serialises it as a one-element JSON array for the plugin
 * parameter interface.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamSDCard extends NVCameraPluginParam {

    public boolean sdCardOn;
    
    public NVCameraPluginParamSDCard() {}
    public NVCameraPluginParamSDCard(boolean on) {
        this();
        sdCardOn = on;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // A null array leaves sdCardOn untouched; extra elements past index 0 are ignored on read.
        if (paramArray != null) {
            sdCardOn = paramArray.getBoolean(0);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        return paramArray.put(sdCardOn);
    }

}
