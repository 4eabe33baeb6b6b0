/*
 * Holds the ID of a device. @JsonIgnore keeps it out of Jackson's JSON, and the no-argument
 * constructor leaves it at 0.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIRemoveDeviceRequest {
    @JsonIgnore
    public long deviceID;

    public NVRestAPIRemoveDeviceRequest() {
    }

    public NVRestAPIRemoveDeviceRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
