/*
 * Jackson-mapped request listing doorbell event string IDs under "uniqueIDs"; keys that match no
 * field are ignored when reading.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDoorBellEventRequest {

    @JsonProperty(value = "uniqueIDs")
    public List<String> uniqueIDs;

    public NVRestAPIDeleteDoorBellEventRequest(){}

    public NVRestAPIDeleteDoorBellEventRequest(List<String> uniqueIDs) {
        this.uniqueIDs = uniqueIDs;
    }
}
