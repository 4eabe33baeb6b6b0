/*
 * Holds a device ID and a message body. Both fields are @JsonIgnore, so serializing gives an empty
 * JSON object and reading JSON never fills them; they are set through the constructor or directly.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateMessageToDeviceRequest {

    @JsonIgnore
    public long deviceID;

    @JsonIgnore
    public String body;

    public NVRestAPICreateMessageToDeviceRequest() {}

    public NVRestAPICreateMessageToDeviceRequest(long deviceID, String body) {
        this.deviceID = deviceID;
        this.body = body;
    }
}
