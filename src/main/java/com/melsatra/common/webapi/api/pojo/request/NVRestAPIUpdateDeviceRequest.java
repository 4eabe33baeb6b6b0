/*
 * Holds a name and a device ID. Only name goes into Jackson's JSON, because deviceID is
 * @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDeviceRequest {
    @JsonProperty("name") public String name;
    @JsonIgnore public long deviceID;

    public NVRestAPIUpdateDeviceRequest() {
    }

    /**
     * Name comes first in the argument list, before the ID.
     */
    public NVRestAPIUpdateDeviceRequest(String name, long deviceID) {
        this.name = name;
        this.deviceID = deviceID;
    }
}
