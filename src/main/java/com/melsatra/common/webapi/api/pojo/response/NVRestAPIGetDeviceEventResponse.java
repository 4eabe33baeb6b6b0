/*
 * Pairs one NVDeviceEvent under "event" with one NVDeviceNode under "node" in a single reply. The
 * constructor takes them in that order and checks neither for null.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventResponse {

    @JsonProperty("event")
    public NVDeviceEvent event;

    @JsonProperty("node")
    public NVDeviceNode  node;

    public NVRestAPIGetDeviceEventResponse() {}

    public NVRestAPIGetDeviceEventResponse(NVDeviceEvent event, NVDeviceNode node) {
        this.event = event;
        this.node = node;
    }
}
