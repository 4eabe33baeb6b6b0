/*
 * Holds a device ID that Jackson skips because the field is @JsonIgnore. The no-argument
 * constructor leaves it at 0.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDevicePNSSettingRequest {
    @JsonIgnore public long deviceID;

    public NVRestAPIGetDevicePNSSettingRequest() {
    }

    public NVRestAPIGetDevicePNSSettingRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
