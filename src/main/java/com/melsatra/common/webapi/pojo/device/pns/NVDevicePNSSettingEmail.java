/*
 * Email push setting with an on flag and two address strings under addr1 and addr2; the primitive
 * on reads as false when absent, and the addresses read as null.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDevicePNSSettingEmail {
    @JsonProperty("on")
    public boolean on;

    @JsonProperty("addr1")
    public String emailAddr1;

    @JsonProperty("addr2")
    public String emailAddr2;
}
