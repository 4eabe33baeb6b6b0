/*
 * Reply to a device-id lookup: a long under "deviceid" and a boolean under "hasowner". If either
 * key is absent, reading leaves 0 or false.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceIDResponse {

    @JsonProperty("deviceid")
    public long deviceID;

    @JsonProperty("hasowner")
    public boolean hasOwner;

    public NVRestAPIGetDeviceIDResponse() {}

    public NVRestAPIGetDeviceIDResponse(long deviceID, boolean hasOwner) {
        this.deviceID = deviceID;
        this.hasOwner = hasOwner;
    }
}
