/*
 * Firmware upgrade path as an ordered list of nodes under key path, with a size and a
 * pathValidation flag; the constructor stores size as given rather than counting nodes.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwareUpgradePathNode;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetFirmwareUpgradePathResponse {
    public NVRestAPIBMGetFirmwareUpgradePathResponse() {
    }

    /**
     * Argument order is nodes, size, pathValidation, unlike the apps and distributors responses,
     * which take the count first.
     */
    public NVRestAPIBMGetFirmwareUpgradePathResponse(List<NVBMFirmwareUpgradePathNode> nodes, int size, boolean pathValidation) {
        this.nodes = nodes;
        this.size  = size;
        this.pathValidation = pathValidation;
    }

    @JsonProperty("path")
    public List<NVBMFirmwareUpgradePathNode> nodes;

    @JsonProperty("size")
    public int size;

    @JsonProperty("pathValidation")
    public boolean pathValidation;
}
