/*
 * Request carrying only a device ID, which is @JsonIgnore, so it never appears in JSON and must be
 * set through the constructor or directly.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUpgradeMessageToDeviceRequest {

    @JsonIgnore
    public long deviceID;

    public NVRestAPICreateUpgradeMessageToDeviceRequest(){

    }

    public NVRestAPICreateUpgradeMessageToDeviceRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
