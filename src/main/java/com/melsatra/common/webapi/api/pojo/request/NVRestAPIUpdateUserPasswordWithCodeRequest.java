/*
 * Holds username, newPasshash and code, which Jackson maps to the JSON names user, newpass and
 * code. All three are plain strings stored as given, and the empty constructor leaves them null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateUserPasswordWithCodeRequest {
    @JsonProperty("user") public String username;
    @JsonProperty("newpass") public String newPasshash;
    @JsonProperty("code") public String code;

    public NVRestAPIUpdateUserPasswordWithCodeRequest() {
    }

    public NVRestAPIUpdateUserPasswordWithCodeRequest(String username, String newPasshash, String code) {
        this.username = username;
        this.newPasshash = newPasshash;
        this.code = code;
    }
}
