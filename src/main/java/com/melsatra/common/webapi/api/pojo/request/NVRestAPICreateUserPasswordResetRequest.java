/*
 * Jackson-mapped password reset request with one field, "uore", which the constructor fills from a
 * user-name-or-email argument; keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserPasswordResetRequest {

    @JsonProperty(value = "uore")
    public String uore;

    public NVRestAPICreateUserPasswordResetRequest() {}

    public NVRestAPICreateUserPasswordResetRequest(String userOrEmail) {
        this.uore = userOrEmail;
    }
}
