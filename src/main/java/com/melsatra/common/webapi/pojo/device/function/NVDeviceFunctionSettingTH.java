/*
 * TH setting with an on flag and four int bounds named mint, maxt, minh and maxh; all are
 * primitives, so absent keys read as false or 0.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceFunctionSettingTH {
    @JsonProperty("on")
    public boolean on;

    @JsonProperty("mint")
    public int mint;

    @JsonProperty("maxt")
    public int maxt;

    @JsonProperty("minh")
    public int minh;

    @JsonProperty("maxh")
    public int maxh;
}
