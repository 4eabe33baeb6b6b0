/*
 * One page of user activity entries with pgs, pgn and total; the three-argument constructor leaves
 * total at 0 until it is assigned separately.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMUserActivity;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetBMUserActivityResponse {

    public NVRestAPIBMGetBMUserActivityResponse() {}

    public NVRestAPIBMGetBMUserActivityResponse(int pgs, int pgn, List<NVBMUserActivity> activities) {
        this.pgs = pgs;
        this.pgn = pgn;
        this.activities = activities;
    }

    @JsonProperty("total")
    public int total;

    @JsonProperty("pgs")
    public int pgs;

    @JsonProperty("pgn")
    public int pgn;

    /**
     * JSON key is the singular activity although the field is a list.
     */
    @JsonProperty("activity")
    public List<NVBMUserActivity> activities;
}
