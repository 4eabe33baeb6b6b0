/*
 * Jackson-mapped request naming a device ("deviceid"), a target user name ("user") and an on/off
 * flag ("enable"); keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateDeviceSharingRequest {

    @JsonProperty(value = "deviceid")
    public long deviceID;

    @JsonProperty(value = "user")
    public String toUsername;

    /**
     * This is a primitive boolean, so it reads as false when the key is absent.
     */
    @JsonProperty(value = "enable")
    public boolean enable;

    public NVRestAPICreateDeviceSharingRequest() {}

    public NVRestAPICreateDeviceSharingRequest(long deviceID, String toUsername, boolean enable) {
        this.deviceID = deviceID;
        this.toUsername = toUsername;
        this.enable = enable;
    }
}
