/*
 * Wraps a list of NVDeviceAlarmInfo under the camel-case key "alarmInfos", unlike lower-case keys
 * such as "sharingid" or "hasowner".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;

import java.util.List;

public class NVRestAPIGetDeviceAlarmInfoResponse {
    @JsonProperty("alarmInfos")
    public List<NVDeviceAlarmInfo> alarmInfos;

    public NVRestAPIGetDeviceAlarmInfoResponse() {}

    public NVRestAPIGetDeviceAlarmInfoResponse(List<NVDeviceAlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }
}
