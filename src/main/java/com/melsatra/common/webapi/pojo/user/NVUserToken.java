/*
 * Pairs a token string with its user ID and an expiry value, mapped to the JSON keys token, userid
 * and expires.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVUserToken {

    @JsonProperty("token")
    public String token;

    @JsonProperty("userid")
    public long userID;

    @JsonProperty("expires")
    public long expires;

    /**
     * Kept for Jackson, which needs a no-argument constructor alongside the three-argument one.
     */
    public NVUserToken() {}

    public NVUserToken(String token, long userID, long expires) {
        this.token = token;
        this.userID = userID;
        this.expires = expires;
    }

}
