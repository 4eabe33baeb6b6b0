/*
 * Holds a serial number. @JsonIgnore keeps it out of Jackson's JSON, and the no-argument
 * constructor leaves it null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceIDRequest {
    @JsonIgnore public String serialNum;

    public NVRestAPIGetDeviceIDRequest() {
    }

    public NVRestAPIGetDeviceIDRequest(String serialNum) {
        this.serialNum = serialNum;
    }
}
