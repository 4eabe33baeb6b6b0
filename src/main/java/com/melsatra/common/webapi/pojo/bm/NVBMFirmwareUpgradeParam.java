/*
 * A Jackson-mapped upgrade request that pairs an old and a new firmware version with a force flag.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMFirmwareUpgradeParam {
    /**
     * The Java names differ from the JSON keys "old" and "new".
     */
    @JsonProperty("old")
    public String oldVersion;
    @JsonProperty("new")
    public String newVersion;
    @JsonProperty("forceUpdate")
    public boolean forceUpdate;

    public NVBMFirmwareUpgradeParam() {
    }

    public NVBMFirmwareUpgradeParam(String oldVersion, String newVersion, boolean forceUpdate) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.forceUpdate = forceUpdate;
    }

}
