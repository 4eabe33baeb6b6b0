/*
 * Returns a device's function setting under "function" together with an NVServiceInfo under
 * "serviceInfo". The field functionSetting is exposed under the shorter key, while serviceInfo
 * keeps its Java name in camel case.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceFunctionSettingResponse {

    @JsonProperty("function")
    public NVDeviceFunctionSetting functionSetting;

    @JsonProperty("serviceInfo")
    public NVServiceInfo serviceInfo;

    public NVRestAPIGetDeviceFunctionSettingResponse() {}

    /**
     * Arguments go setting, then service info; the two types differ, so swapping them fails to
     * compile.
     */
    public NVRestAPIGetDeviceFunctionSettingResponse(NVDeviceFunctionSetting functionSetting, NVServiceInfo serviceInfo) {
        this.functionSetting = functionSetting;
        this.serviceInfo = serviceInfo;
    }
}
