/*
 * Request body for registering a client version; without @JsonIgnoreProperties, unknown JSON keys
 * fail deserialization under Jackson's default settings, unlike its sibling requests.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NVRestAPIBMCreateNewClientVersionRequest {
    @JsonProperty("version")
    public String version;

    @JsonProperty("locale")
    public String locale;

    @JsonProperty("note")
    public String note;

    @JsonProperty("ucid")
    public String ucid;

    @JsonProperty("code")
    public int    code;
}
