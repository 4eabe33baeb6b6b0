/*
 * Jackson-mapped request carrying a list of device alarm-info deletion entries under "infos"; each
 * entry is mapped through its own type, and keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceDeleteAlarmInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteAlarmInfosRequest {

    @JsonProperty(value = "infos")
    public List<NVDeviceDeleteAlarmInfo> infos;

    public NVRestAPIDeleteAlarmInfosRequest() {}

    public NVRestAPIDeleteAlarmInfosRequest(List<NVDeviceDeleteAlarmInfo> infos) {
        this.infos = infos;
    }
}
