/*
 * Per-event push switches keyed motion, sp, th and bell; each is a primitive boolean, so a key
 * missing from the JSON leaves that event off.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDevicePNSSettingEvents {
    @JsonProperty("motion")
    public boolean motionEvent;

    @JsonProperty("sp")
    public boolean spEvent;

    @JsonProperty("th")
    public boolean thEvent;

    @JsonProperty("bell")
    public boolean bellEvent;
}
