/*
 * Wraps one string under the key "arn" as the device's SNS endpoint reply; nothing here checks its
 * format.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceSNSEndpointResponse {

    @JsonProperty("arn")
    public String arn;

    public NVRestAPIGetDeviceSNSEndpointResponse() {}

    public NVRestAPIGetDeviceSNSEndpointResponse(String arn) {
        this.arn = arn;
    }
}
