/*
 * Builds a plugin-info query whose payload always has exactly two slots: plugin ids at position 0
 * and plugin type ordinals at position 1.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo.NVCameraPluginType;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

public class ClientListPluginInfoReq extends BasicCMDUnitReq {
    public List<Integer> ids;
    public List<NVCameraPluginType> types;

    public ClientListPluginInfoReq() {
        super();
        Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_PLUGIN_INFO_FROM_CAMERA;
    }

    public ClientListPluginInfoReq(List<Integer> ids, List<NVCameraPluginType> types) {
        this();
        this.ids = ids;
        this.types = types;
    }

    @Override
    public JSONObject writeToJSON() {
        P = new JSONArray();
        // A null list becomes an empty array rather than being skipped, so the types list always
        // stays at position 1. Example: null ids with types [X] give P = [[], [ordinal of X]].
        if (ids != null) {
            JSONArray ja = new JSONArray();
            for (Integer id : ids) {
                ja.put(id);
            }
            P.put(ja);
        }
        else {
            P.put(new JSONArray());
        }

        if (types != null) {
            JSONArray ja = new JSONArray();
            for (NVCameraPluginType type : types) {
                // Types are sent by enum ordinal, so reordering the NVCameraPluginType constants
                // changes what goes on the wire.
                ja.put(type.ordinal());
            }
            P.put(ja);
        }
        else {
            P.put(new JSONArray());
        }
        return super.writeToJSON();
    }
}
