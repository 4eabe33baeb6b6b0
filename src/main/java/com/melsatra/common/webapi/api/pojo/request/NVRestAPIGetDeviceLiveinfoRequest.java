/*
 * Holds a device ID that Jackson skips because of @JsonIgnore. The empty constructor leaves it at
 * 0.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceLiveinfoRequest {
    @JsonIgnore public long deviceID;

    public NVRestAPIGetDeviceLiveinfoRequest() {

    }

    public NVRestAPIGetDeviceLiveinfoRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
