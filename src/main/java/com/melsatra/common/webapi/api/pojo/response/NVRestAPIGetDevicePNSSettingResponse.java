/*
 * Wraps an NVDevicePNSSetting under the key "dpns"; the key differs from the field name
 * pnsSetting, so JSON readers and writers must use "dpns".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDevicePNSSettingResponse {

    @JsonProperty("dpns")
    public NVDevicePNSSetting pnsSetting;

    public NVRestAPIGetDevicePNSSettingResponse() {}

    public NVRestAPIGetDevicePNSSettingResponse(NVDevicePNSSetting pnsSetting) {
        this.pnsSetting = pnsSetting;
    }
}
