/*
 * SP setting with one boxed on flag, which is null when the JSON has no on key.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceFunctionSettingSP {
    @JsonProperty("on")
    public Boolean on;
}
