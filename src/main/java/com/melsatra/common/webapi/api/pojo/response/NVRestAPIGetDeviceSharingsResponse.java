/*
 * Wraps a list of NVDeviceSharing under "sharings"; the constructor stores the caller's list
 * reference, so later changes to that list show in the reply.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceSharingsResponse {

    @JsonProperty("sharings")
    public List<NVDeviceSharing> sharings;

    public NVRestAPIGetDeviceSharingsResponse() {}

    public NVRestAPIGetDeviceSharingsResponse(List<NVDeviceSharing> sharings) {
        this.sharings = sharings;
    }
}
