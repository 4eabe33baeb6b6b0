/*
 * Jackson-mapped request carrying only a udid string; keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteUserPNSInfoRequest {

    @JsonProperty(value = "udid")
    public String udid;
}
