/*
 * Jackson-mapped request with a date ("date") and a list of numeric event IDs ("eventids"); keys
 * that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceEventsRequest {

    @JsonProperty(value = "date")
    public long date;

    @JsonProperty(value = "eventids")
    public List<Long> eventIDs;

    public NVRestAPIDeleteDeviceEventsRequest() {}

    /**
     * date is not set here, so it stays 0 unless assigned afterwards.
     */
    public NVRestAPIDeleteDeviceEventsRequest(List<Long> eventIDs) {
        this.eventIDs = eventIDs;
    }
}
