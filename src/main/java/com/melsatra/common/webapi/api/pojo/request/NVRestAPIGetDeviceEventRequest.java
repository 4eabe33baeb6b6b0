/*
 * Holds a device ID and an event ID. Both fields carry @JsonIgnore, so Jackson neither writes nor
 * reads them, and the no-argument constructor leaves both at 0.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventRequest {

    @JsonIgnore public long deviceID;
    @JsonIgnore public long eventID;

    public NVRestAPIGetDeviceEventRequest() {

    }

    public NVRestAPIGetDeviceEventRequest(long deviceID, long eventID) {
        this.deviceID = deviceID;
        this.eventID = eventID;
    }
}
