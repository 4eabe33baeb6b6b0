/*
 * Jackson-mapped request body for adding a device, with the serial number under "serialnum" and
 * the display name under "name". Keys that match no field are ignored on read.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIAddDeviceRequest {

    @JsonProperty(value = "serialnum")
    public String serialNumber;

    @JsonProperty(value = "name")
    public String deviceName;

    public NVRestAPIAddDeviceRequest() {}

    public NVRestAPIAddDeviceRequest(String serialNumber, String deviceName) {
        this.serialNumber = serialNumber;
        this.deviceName = deviceName;
    }
}
