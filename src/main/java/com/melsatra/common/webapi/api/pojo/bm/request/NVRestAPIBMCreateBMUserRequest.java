/*
 * Request body for creating a user under an app and distributor, with a permission list; Jackson
 * ignores unknown keys and leaves permissions null when that key is absent.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserRequest {
    /**
     * JSON key is appid with no underscore; absent IDs deserialize as 0.
     */
    @JsonProperty("appid")
    public long appID;

    @JsonProperty("distributorid")
    public long distributorID;

    @JsonProperty("user")
    public String user;

    @JsonProperty("email")
    public String email;

    @JsonProperty("permissions")
    public List<NVBMPermission> permissions;

    @JsonProperty("note")
    public String note;
}
