/*
 * One page of firmware patch records under key patches, with pgs, pgn and total; the paged
 * constructor leaves total at 0 until it is assigned separately.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMFirmwarePatchInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetFirmwarePatchesResponse {

    public NVRestAPIBMGetFirmwarePatchesResponse() {}

    public NVRestAPIBMGetFirmwarePatchesResponse(int pgs, int pgn, List<NVBMFirmwarePatchInfo> patchInfos) {
        this.pgs = pgs;
        this.pgn = pgn;
        this.patchInfos = patchInfos;
    }

    @JsonProperty("total")
    public int total;

    @JsonProperty("pgs")
    public int pgs;

    @JsonProperty("pgn")
    public int pgn;

    /**
     * Field patchInfos is written to JSON as patches.
     */
    @JsonProperty("patches")
    public List<NVBMFirmwarePatchInfo> patchInfos;
}
