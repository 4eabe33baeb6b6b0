/*
 * Request with Q set to 7 whose writeToJSON copies each plugin JSONArray, in list order, as one
 * element of P before returning the base class's JSON.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

public class ClientSetPluginInfoReq extends BasicCMDUnitReq{
    List<JSONArray> plugins;

    public ClientSetPluginInfoReq() {
        Q = 7;
    }

    public ClientSetPluginInfoReq(List<JSONArray> plugins) {
        this();
        this.plugins = plugins;
    }

    @Override
    public JSONObject writeToJSON() {
        P = new JSONArray();
        // plugins must be set first, because the no-arg constructor leaves it null.
        for (JSONArray array : plugins) {
            P.put(array);
        }
        return super.writeToJSON();
    }
}
