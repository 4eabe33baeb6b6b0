/*
 * Holds a device ID marked @JsonIgnore, so Jackson never puts it in JSON. It defaults to 0 when
 * the no-argument constructor is used.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceOpenInfoRequest {
    @JsonIgnore public long deviceID;

    public NVRestAPIGetDeviceOpenInfoRequest() {
    }

    public NVRestAPIGetDeviceOpenInfoRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
