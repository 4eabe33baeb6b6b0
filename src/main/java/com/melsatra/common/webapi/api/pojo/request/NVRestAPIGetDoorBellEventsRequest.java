/*
 * Holds a device ID, an order key, and from and limit values. Unlike the device-events request,
 * all four fields are @JsonProperty, so they appear in Jackson's JSON under those same names.
 * There is no version field, and the empty constructor sets the inc order key.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDoorBellEventsRequest {
    @JsonProperty("deviceID")
    public long deviceID;

    @JsonProperty("order")
    public String order;

    @JsonProperty("from")
    public long from;

    @JsonProperty("limit")
    public long limit;

    public NVRestAPIGetDoorBellEventsRequest() {
        this.order = NVGetDeviceEventsCallOrder.inc.key;

    }

    public NVRestAPIGetDoorBellEventsRequest(long deviceID, NVGetDeviceEventsCallOrder order, long from, long limit) {
        this.deviceID = deviceID;
        this.order = order.key;
        this.from = from;
        this.limit = limit;
    }
}
