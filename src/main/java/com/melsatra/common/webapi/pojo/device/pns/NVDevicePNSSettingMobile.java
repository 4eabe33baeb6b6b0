/*
 * Mobile push setting with one primitive on flag, which defaults to false when the JSON omits it.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDevicePNSSettingMobile {
    @JsonProperty("on")
    public boolean on;
}
