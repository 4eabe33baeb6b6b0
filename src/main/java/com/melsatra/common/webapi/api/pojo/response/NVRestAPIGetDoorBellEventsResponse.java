/*
 * Returns doorbell events under "events" together with one NVServiceInfo under "serviceInfo", the
 * same key and type the function-setting reply uses.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDoorBellEvent;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDoorBellEventsResponse {

    @JsonProperty("events")
    public List<NVDoorBellEvent> events;

    @JsonProperty("serviceInfo")
    public NVServiceInfo serviceInfo;

    public NVRestAPIGetDoorBellEventsResponse() {}

    /**
     * Neither argument is checked, and under Jackson's default inclusion a null list is written as
     * JSON null.
     */
    public NVRestAPIGetDoorBellEventsResponse(List<NVDoorBellEvent> events, NVServiceInfo serviceInfo) {
        this.events = events;
        this.serviceInfo = serviceInfo;
    }
}
