/*
 * Uses the same "events" key as the first event-list reply but holds NVDeviceEventV2 elements, so
 * the key alone does not tell a client which element type to expect.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsResponseV2 {

    @JsonProperty("events")
    public List<NVDeviceEventV2> events;

    public NVRestAPIGetDeviceEventsResponseV2() {}

    public NVRestAPIGetDeviceEventsResponseV2(List<NVDeviceEventV2> events) {
        this.events = events;
    }
}
