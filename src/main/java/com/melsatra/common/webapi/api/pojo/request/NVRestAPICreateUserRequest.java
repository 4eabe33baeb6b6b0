/*
 * Jackson-mapped sign-up request sending user name, password string, email and udid under "user",
 * "pass", "email" and "udid", plus a client locale kept out of JSON. Keys that match no field are
 * ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserRequest {

    @JsonProperty(value = "user")
    public String username;

    /**
     * Sent under the key "pass"; the object stores whatever string the caller passes in,
     * unchanged.
     */
    @JsonProperty(value = "pass")
    public String passhash;

    @JsonProperty(value = "email")
    public String email;

    @JsonProperty(value = "udid")
    public String udid;

    @JsonIgnore
    public NVClientLocale locale;

    public NVRestAPICreateUserRequest() {}

    public NVRestAPICreateUserRequest(String username, String passhash, String email, String udid, NVClientLocale locale) {
        this.username = username;
        this.passhash = passhash;
        this.email = email;
        this.udid = udid;
        this.locale = locale;
    }
}
