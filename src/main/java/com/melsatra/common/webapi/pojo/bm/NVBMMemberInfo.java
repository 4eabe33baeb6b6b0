/*
 * A Jackson-mapped member summary with ID, app ID, username and email under short upper-case keys.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMMemberInfo {
    @JsonProperty("UID")
    public long ID;
    @JsonProperty("AID")
    public long appID;
    @JsonProperty("UN")
    public String username;
    @JsonProperty("EM")
    public String email;
}
