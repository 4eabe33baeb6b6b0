/*
 * Stores two integers, t and h, as a plugin parameter serialised as a two-element JSON array in
 * that order.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamTH extends NVCameraPluginParam {

    public int t;
    public int h;

    public NVCameraPluginParamTH() {}
    public NVCameraPluginParamTH(int t, int h) {
        this();
        this.t = t;
        this.h = h;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        if (paramArray != null) {
            // Slot 0 feeds t and slot 1 feeds h, matching writeToJSON; a null array keeps the
            // current values and a missing slot throws.
            this.t = paramArray.getInt(0);
            this.h = paramArray.getInt(1);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        paramArray.put(t);
        return paramArray.put(h);
    }

}
