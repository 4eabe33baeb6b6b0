/*
 * Password change request naming the user, with the new and old values under JSON keys new and
 * old; unknown keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateAutoPasswordRequest {
    @JsonProperty("user")
    public String username;

    @JsonProperty("new")
    public String newPass;

    @JsonProperty("old")
    public String oldPass;
}
