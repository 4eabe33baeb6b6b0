/*
 * Request body carrying an email and a password under keys email and password; unknown JSON keys
 * are ignored and absent ones stay null.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateMemberRequest {
    @JsonProperty("email")
    public String email;

    @JsonProperty("password")
    public String password;
}
