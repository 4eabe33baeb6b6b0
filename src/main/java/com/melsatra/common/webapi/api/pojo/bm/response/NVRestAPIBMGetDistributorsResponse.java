/*
 * Distributor records plus a size count; size is stored exactly as passed to the constructor and
 * is not computed from the list, so passing distributors.size() keeps them in step.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMDistributorInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetDistributorsResponse {

    public NVRestAPIBMGetDistributorsResponse() {}

    public NVRestAPIBMGetDistributorsResponse(int size, List<NVBMDistributorInfo> distributors) {
        this.size         = size;
        this.distributors = distributors;
    }

    @JsonProperty("size")
    public int    size;

    @JsonProperty("distributors")
    public List<NVBMDistributorInfo> distributors;
}
