/*
 * Request with Q set to 5 that sends a single audio direction as its ordinal.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientUpdateAudioDirectionReq extends BasicCMDUnitReq {

    public NVCameraAudioDirection status;

    public ClientUpdateAudioDirectionReq() {
        super();
        Q = 5;
    }

    public ClientUpdateAudioDirectionReq(NVCameraAudioDirection status) {
        this();
        this.status = status;
    }
    
    @Override
    public JSONObject writeToJSON() {
        // status must be set; e.g. TWOWAY, the fourth constant, gives P = [3], so reordering
        // NVCameraAudioDirection changes what is sent.
        P = new JSONArray().put(status.ordinal());
        return super.writeToJSON();
    }
}
