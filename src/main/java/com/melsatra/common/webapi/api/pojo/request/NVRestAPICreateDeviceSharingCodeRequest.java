/*
 * Jackson-mapped request carrying a single device ID under the key "deviceid"; keys that match no
 * field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateDeviceSharingCodeRequest {

    /**
     * This is a primitive long, so a body without the key leaves it 0.
     */
    @JsonProperty(value = "deviceid")
    public long deviceID;

    public NVRestAPICreateDeviceSharingCodeRequest() {}

    public NVRestAPICreateDeviceSharingCodeRequest(long deviceID) {
        this.deviceID = deviceID;
    }
}
