/*
 * Holds a single device ID marked @JsonIgnore, so Jackson leaves it out of any JSON it writes or
 * reads.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceFunctionSettingRequest {
    @JsonIgnore public long deviceID;

    public NVRestAPIGetDeviceFunctionSettingRequest() {
    }

    public NVRestAPIGetDeviceFunctionSettingRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
