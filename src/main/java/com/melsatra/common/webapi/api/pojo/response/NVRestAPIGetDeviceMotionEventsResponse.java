/*
 * Wraps a list of NVDeviceMotionEvent under "events", the same key the other event-list replies
 * use, so only this class fixes the element type.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceMotionEvent;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceMotionEventsResponse {

    @JsonProperty("events")
    public List<NVDeviceMotionEvent> events;

    public NVRestAPIGetDeviceMotionEventsResponse() {}

    public NVRestAPIGetDeviceMotionEventsResponse(List<NVDeviceMotionEvent> events) {
        this.events = events;
    }
}
