/*
 * Reply to user creation, carrying a token string, a numeric user id and an expires value under
 * "token", "userid" and "expires". Numeric keys missing from the JSON read as 0 because the fields
 * are primitive longs.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserResponse {

    @JsonProperty("token")
    public String token;

    @JsonProperty("userid")
    public long   userid;

    @JsonProperty("expires")
    public long   expires;

    public NVRestAPICreateUserResponse() {}

    public NVRestAPICreateUserResponse(String token, long userid, long expires) {
        this.token = token;
        this.userid = userid;
        this.expires = expires;
    }
}
