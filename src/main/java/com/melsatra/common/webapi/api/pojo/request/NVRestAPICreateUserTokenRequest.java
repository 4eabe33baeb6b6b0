/*
 * Jackson-mapped login request sending user name, password string and udid under "user", "pass"
 * and "udid", alongside a client locale kept out of JSON. Keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserTokenRequest {

    @JsonProperty(value = "user")
    public String username;

    @JsonProperty(value = "pass")
    public String passhash;

    @JsonProperty(value = "udid")
    public String udid;

    @JsonIgnore
    public NVClientLocale locale;

    public NVRestAPICreateUserTokenRequest() {}

    public NVRestAPICreateUserTokenRequest(String username, String passhash, String udid, NVClientLocale locale) {
        this.username = username;
        this.passhash = passhash;
        this.udid = udid;
        this.locale = locale;
    }
}
