/*
 * Holds the reply to a device-sharing-code request: a code string under "code" and a long under
 * "expires", whose unit this class does not set.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateDeviceSharingCodeResponse {

    @JsonProperty("code")
    public String code;

    @JsonProperty("expires")
    public long  expires;

    /**
     * Jackson needs this to build an empty object before it fills the fields from JSON.
     */
    public NVRestAPICreateDeviceSharingCodeResponse() {}

    public NVRestAPICreateDeviceSharingCodeResponse(String code, long expires) {
        this.code = code;
        this.expires = expires;
    }
}
