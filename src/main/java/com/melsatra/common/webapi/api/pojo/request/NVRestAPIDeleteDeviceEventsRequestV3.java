/*
 * Same shape as the numeric delete-events request, but event IDs are strings; the key is still
 * "eventids", and keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceEventsRequestV3 {

    @JsonProperty(value = "date")
    public long date;

    @JsonProperty(value = "eventids")
    public List<String> eventIDs;

    public NVRestAPIDeleteDeviceEventsRequestV3() {}

    /**
     * date is not set here, so it stays 0 unless assigned afterwards.
     */
    public NVRestAPIDeleteDeviceEventsRequestV3(List<String> eventIDs) {
        this.eventIDs = eventIDs;
    }
}
