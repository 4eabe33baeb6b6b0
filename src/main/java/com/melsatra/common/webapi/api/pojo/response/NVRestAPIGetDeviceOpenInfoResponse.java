/*
 * Reports whether a device is online, together with two firmware strings.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceOpenInfoResponse {
    @JsonProperty("online")
    public boolean online;

    /**
     * "crom" maps to currentFirmware and "trom" to newestFirmware, and the constructor takes them
     * in that order.
     */
    @JsonProperty("crom")
    public String currentFirmware;

    @JsonProperty("trom")
    public String newestFirmware;

    public NVRestAPIGetDeviceOpenInfoResponse() {}

    /**
     * Swapping the crom and trom arguments still compiles, since both are String.
     */
    public NVRestAPIGetDeviceOpenInfoResponse(boolean online, String crom, String trom) {
        this.online = online;
        this.currentFirmware = crom;
        this.newestFirmware = trom;
    }
}
