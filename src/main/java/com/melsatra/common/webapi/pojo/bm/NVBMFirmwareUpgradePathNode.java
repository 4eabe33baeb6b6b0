/*
 * A Jackson-mapped step in a firmware upgrade path that holds a patch ID, its from and to
 * versions, and its level.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMFirmwareUpgradePathNode {

    /**
     * Lower-case "pid" here does not match the "PID" key in NVBMFirmwarePatchInfo, so the two JSON
     * forms are not interchangeable.
     */
    @JsonProperty("pid")
    public long patchID;
    @JsonProperty("from")
    public String from;
    @JsonProperty("to")
    public String to;
    @JsonProperty("level")
    public int level;

    public NVBMFirmwareUpgradePathNode() {}

    public NVBMFirmwareUpgradePathNode(long patchID, String from, String to, int level) {
        this.patchID = patchID;
        this.from = from;
        this.to = to;
        this.level = level;
    }
}
