/*
 * Pairs a device ID with a PNS setting. Jackson writes and reads only the setting, under the name
 * dpns, because deviceID is @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.pns.NVDevicePNSSetting;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDevicePNSSettingRequest {
    @JsonIgnore public long deviceID;

    @JsonProperty("dpns") public NVDevicePNSSetting pnsSetting;

    public NVRestAPIUpdateDevicePNSSettingRequest() {
    }

    /**
     * Keeps the setting reference as passed, and a null setting is stored as it is.
     */
    public NVRestAPIUpdateDevicePNSSettingRequest(long deviceID, NVDevicePNSSetting pnsSetting) {
        this.deviceID = deviceID;
        this.pnsSetting = pnsSetting;
    }
}
