/*
 * Jackson-mapped page of member query results: total count ("total"), page size ("pgs"), page
 * number ("pgn") and the members on that page. Keys that match no field are ignored when reading.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMMemberInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMQueryMembersResponse {

    @JsonProperty(value = "total")
    public int totalCount;

    @JsonProperty(value = "pgs")
    public int pageSize;

    @JsonProperty(value = "pgn")
    public int pageNumber;

    @JsonProperty(value = "members")
    public List<NVBMMemberInfo> members;

    public NVRestAPIBMQueryMembersResponse() {}

    /**
     * totalCount is not set here, so it stays 0 until it is assigned directly or filled by
     * deserialization.
     */
    public NVRestAPIBMQueryMembersResponse(int pgs, int pgn, List<NVBMMemberInfo> members) {
        this.pageSize = pgs;
        this.pageNumber = pgn;
        this.members = members;
    }
}
