/*
 * Login request body: Jackson writes user, pass and udid from the fields, while locale is never
 * read or written as JSON and is set only through the four-argument constructor. The empty
 * constructor lets Jackson instantiate the class when reading.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserTokenRequest {

    public NVRestAPIBMCreateBMUserTokenRequest() {
    }

    public NVRestAPIBMCreateBMUserTokenRequest(String username,
                                               String passhash, String udid,
                                               NVClientLocale locale) {
        this.username = username;
        this.passhash = passhash;
        this.udid = udid;
        this.locale = locale;
    }

    @JsonProperty("user")
    public String username;

    @JsonProperty("pass")
    public String passhash;

    @JsonProperty("udid")
    public String udid;

    /**
     * Excluded from JSON both ways, so a deserialized instance has locale null.
     */
    @JsonIgnore
    public NVClientLocale locale;

}
