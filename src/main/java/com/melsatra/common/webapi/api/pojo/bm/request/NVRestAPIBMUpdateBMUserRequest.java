/*
 * Request body for updating a user; unlike the create-user request it has no user key and adds an
 * enable flag. Unknown keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMPermission;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateBMUserRequest {
    @JsonProperty("appid")
    public long appID;

    @JsonProperty("distributorid")
    public long distributorID;

    @JsonProperty("email")
    public String email;

    /**
     * Primitive boolean: an absent enable reads as false, indistinguishable from an explicit
     * false.
     */
    @JsonProperty("enable")
    public boolean enable;

    @JsonProperty("permissions")
    public List<NVBMPermission> permissions;

    @JsonProperty("note")
    public String note;
}
