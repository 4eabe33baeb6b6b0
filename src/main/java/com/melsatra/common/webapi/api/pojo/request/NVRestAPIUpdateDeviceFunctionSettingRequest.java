/*
 * Pairs a device ID with a function setting. Only the setting reaches Jackson's JSON, under the
 * name function, because deviceID is @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDeviceFunctionSettingRequest {
    @JsonIgnore public long deviceID;

    @JsonProperty("function") public NVDeviceFunctionSetting functionSetting;


    public NVRestAPIUpdateDeviceFunctionSettingRequest() {
    }

    /**
     * Stores the setting reference as passed, without copying it.
     */
    public NVRestAPIUpdateDeviceFunctionSettingRequest(long deviceID, NVDeviceFunctionSetting functionSetting) {
        this.deviceID = deviceID;
        this.functionSetting = functionSetting;
    }
}
