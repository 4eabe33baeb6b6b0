/*
 * Jackson-mapped response pairing a list of member distributor records with a size count. It lacks
 * ignoreUnknown, so unexpected keys fail deserialization unless the mapper is configured
 * otherwise.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMMemberDistributors;

import java.util.List;

public class NVRestAPIBMGetMemberDistributorsResponse {

    @JsonProperty(value = "distributors")
    public List<NVBMMemberDistributors> distributors;

    @JsonProperty(value = "size")
    public int size;

    public NVRestAPIBMGetMemberDistributorsResponse() {}

    /**
     * Size is stored as given and never computed from the list, so nothing keeps it equal to
     * distributors.size().
     */
    public NVRestAPIBMGetMemberDistributorsResponse(int size, List<NVBMMemberDistributors> distributors) {
        this.distributors = distributors;
        this.size = size;
    }
}
