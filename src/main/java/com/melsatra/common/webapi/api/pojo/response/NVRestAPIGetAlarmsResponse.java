/*
 * Wraps a list of NVDeviceAlarms under "alarms". The constructor stores the list reference it is
 * given, and a missing key leaves the field null rather than empty.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarms;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAlarmsResponse {
    @JsonProperty("alarms")
    public List<NVDeviceAlarms> alarms;

    public NVRestAPIGetAlarmsResponse() {}

    public NVRestAPIGetAlarmsResponse(List<NVDeviceAlarms> alarms) {
        this.alarms = alarms;
    }
}
