/*
 * One page of user records under key bmusers, with pgs, pgn and total; the paged constructor does
 * not set total, which stays 0 unless assigned afterwards.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMUserInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetBMUsersResponse {

    /**
     * No-arg constructor that Jackson uses when reading this class from JSON.
     */
    public NVRestAPIBMGetBMUsersResponse() {}

    public NVRestAPIBMGetBMUsersResponse(int pgs, int pgn, List<NVBMUserInfo> users) {
        this.pgs = pgs;
        this.pgn = pgn;
        this.users = users;
    }

    @JsonProperty("total")
    public int total;

    @JsonProperty("pgs")
    public int pgs;

    @JsonProperty("pgn")
    public int pgn;

    @JsonProperty("bmusers")
    public List<NVBMUserInfo> users;
}
