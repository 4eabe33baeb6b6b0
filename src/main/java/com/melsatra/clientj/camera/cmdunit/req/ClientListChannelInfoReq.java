/*
 * Builds a channel-info query that carries no arguments, so writeToJSON sends an empty P array and
 * the P key is still present rather than left out.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientListChannelInfoReq extends BasicCMDUnitReq {
    public ClientListChannelInfoReq() {
        super();
        Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_GET_CHANNEL_INFO_FROM_CAMERA;
    }

    @Override
    public JSONObject writeToJSON() {
        P = new JSONArray();
        return super.writeToJSON();
    }
}
