/*
 * Holds a device ID and an event ID, both @JsonIgnore, so neither reaches JSON and both are set
 * through the constructor or directly.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceEventRequest {

    @JsonIgnore
    public long deviceID;

    @JsonIgnore
    public long eventID;

    public NVRestAPIDeleteDeviceEventRequest() {}

    public NVRestAPIDeleteDeviceEventRequest(long deviceID, long eventID) {
        this.deviceID = deviceID;
        this.eventID = eventID;
    }
}
