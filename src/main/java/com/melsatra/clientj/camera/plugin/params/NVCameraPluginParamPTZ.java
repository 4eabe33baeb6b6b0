/*
 * Holds a pan/tilt move as two direction flags with degree counts and serialises them by position
 * into a four-element JSON array.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamPTZ extends NVCameraPluginParam {
    
    /**
     * Each boolean pairs with the int declared after it; no range check is applied to the degree
     * values.
     */
    public boolean up;
    public int upDegree;
    public boolean left;
    public int leftDegree;

    public NVCameraPluginParamPTZ() {}
    public NVCameraPluginParamPTZ(boolean up, int upDegree, boolean left, int leftDegree) {
        this();
        this.up = up;
        this.upDegree = upDegree;
        this.left = left;
        this.leftDegree = leftDegree;
    }
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        // Slots are fixed as 0 up, 1 upDegree, 2 left, 3 leftDegree, matching the put order in
        // writeToJSON; a shorter array makes the getters throw.
        if (paramArray != null) {
            up = paramArray.getBoolean(0);
            upDegree= paramArray.getInt(1);
            left= paramArray.getBoolean(2);
            leftDegree= paramArray.getInt(3);
        }
        return this;
    }

    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        paramArray.put(up);
        paramArray.put(upDegree);
        paramArray.put(left);
        paramArray.put(leftDegree);
        return paramArray;
    }
}
