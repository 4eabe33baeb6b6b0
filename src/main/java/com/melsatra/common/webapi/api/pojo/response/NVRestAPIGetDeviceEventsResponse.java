/*
 * Wraps a list of NVDeviceEvent under "events".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;

import java.util.List;

/**
 * A missing key leaves events null, while an empty JSON array gives an empty list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsResponse {

    @JsonProperty("events")
    public List<NVDeviceEvent> events;

    public NVRestAPIGetDeviceEventsResponse() {}

    public NVRestAPIGetDeviceEventsResponse(List<NVDeviceEvent> events) {
        this.events = events;
    }
}
