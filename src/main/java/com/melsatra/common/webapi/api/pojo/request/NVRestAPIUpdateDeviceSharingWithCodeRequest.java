/*
 * Holds a code sent as the JSON property code. The no-argument constructor lets Jackson build the
 * object and leaves the code null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDeviceSharingWithCodeRequest {
    @JsonProperty("code") public String code;


    public NVRestAPIUpdateDeviceSharingWithCodeRequest() {

    }

    public NVRestAPIUpdateDeviceSharingWithCodeRequest(String code) {
        this.code = code;
    }
}
