/*
 * Login result carrying a token, an expires value, app, distributor and user IDs, email, two root
 * flags and a permission set. Keys are lowercase or camelCase rather than snake_case, and unknown
 * keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserTokenResponse {
    @JsonProperty("token")
    public String token;

    @JsonProperty("appid")
    public long appid;

    @JsonProperty("distributorid")
    public long distributorid;

    @JsonProperty("userid")
    public long userid;

    @JsonProperty("expires")
    public long expires;

    @JsonProperty("email")
    public String email;

    @JsonProperty("isRootDistributor")
    public boolean isRootDistributor;

    @JsonProperty("isRootApp")
    public boolean isRootApp;

    /**
     * Held as a Set, so entries equal under NVBMPermission's equals appear once after
     * deserialization.
     */
    @JsonProperty("permissions")
    public Set<NVBMPermission> permissions;
}
