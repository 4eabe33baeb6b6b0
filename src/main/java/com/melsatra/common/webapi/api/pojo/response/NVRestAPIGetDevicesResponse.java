/*
 * Wraps a list of NVDeviceNode under "devices", the same node type that the single-event replies
 * carry under "node".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDevicesResponse {

    @JsonProperty("devices")
    public List<NVDeviceNode> devices;

    public NVRestAPIGetDevicesResponse() {}

    public NVRestAPIGetDevicesResponse(List<NVDeviceNode> devices) {
        this.devices = devices;
    }
}
