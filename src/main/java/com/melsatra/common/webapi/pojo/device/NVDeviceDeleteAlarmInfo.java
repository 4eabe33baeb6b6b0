/*
 * Pairs a device ID with a list of dates as a JSON record. Unknown keys are ignored, and dates
 * stays null when the key is absent.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceDeleteAlarmInfo {
    @JsonProperty("deviceID")
    public long deviceID;
    
    @JsonProperty("dates")
    public List<Long> dates;
    
    public NVDeviceDeleteAlarmInfo() {}
}
