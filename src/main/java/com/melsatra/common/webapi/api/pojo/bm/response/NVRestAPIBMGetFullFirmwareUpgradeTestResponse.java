/*
 * Firmware upgrade test results under key upgradeTestResult alongside a size field; the
 * one-argument constructor sets only the list.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwareUpgradeTestResult;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetFullFirmwareUpgradeTestResponse {
    public NVRestAPIBMGetFullFirmwareUpgradeTestResponse() {
    }

    public NVRestAPIBMGetFullFirmwareUpgradeTestResponse(List<NVBMFirmwareUpgradeTestResult> upgradeTestResult) {
        this.upgradeTestResult = upgradeTestResult;
    }

    /**
     * Neither constructor fills this, so it stays 0 unless assigned or read from a body that
     * includes size.
     */
    @JsonProperty("size")
    public int size;

    @JsonProperty("upgradeTestResult")
    public List<NVBMFirmwareUpgradeTestResult> upgradeTestResult;
}
