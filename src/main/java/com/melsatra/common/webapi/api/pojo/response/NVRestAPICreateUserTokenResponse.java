/*
 * Reply to a token request: the same token, userid and expires trio as the user-creation reply,
 * plus an "email" string. Strings missing from the JSON stay null and longs stay 0.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserTokenResponse {

    @JsonProperty("token")
    public String token;

    @JsonProperty("userid")
    public long   userid;

    @JsonProperty("expires")
    public long   expires;

    @JsonProperty("email")
    public String email;

    public NVRestAPICreateUserTokenResponse() {}

    /**
     * Arguments go token, userid, expires, email; swapping the two longs still compiles.
     */
    public NVRestAPICreateUserTokenResponse(String token, long userid, long expires, String email) {
        this.token = token;
        this.userid = userid;
        this.expires = expires;
        this.email = email;
    }
}
