/*
 * Jackson-mapped request listing alarm IDs to delete under "alarmids"; the boxed Long list may
 * contain nulls, and keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteAlarmEventsRequest {

    @JsonProperty(value = "alarmids")
    public List<Long> alarmIDs;

    public NVRestAPIDeleteAlarmEventsRequest() {}

    public NVRestAPIDeleteAlarmEventsRequest(List<Long> alarmIDs) {
        this.alarmIDs = alarmIDs;
    }
}
