/*
 * Request body describing a firmware patch between a from and a to version, with a url, an md5
 * value, a level and an enable flag; unknown JSON keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateFirmwarePatchRequest {
    @JsonProperty("from")
    public String  from;

    @JsonProperty("to")
    public String  to;

    @JsonProperty("url")
    public String  url;

    @JsonProperty("md5")
    public String  md5;

    @JsonProperty("note")
    public String  note;

    /**
     * Absent level reads as 0 and absent enable as false.
     */
    @JsonProperty("level")
    public int     level;

    @JsonProperty("enable")
    public boolean enable;
}
