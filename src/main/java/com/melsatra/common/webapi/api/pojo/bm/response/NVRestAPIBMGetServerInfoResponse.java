/*
 * Jackson-mapped response holding a list of server info records under "servers" and a count under
 * "size".
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMServerInfo;

import java.util.List;

public class NVRestAPIBMGetServerInfoResponse {

    @JsonProperty(value = "servers")
    public List<NVBMServerInfo> servers;

    @JsonProperty(value = "size")
    public int size;

    public NVRestAPIBMGetServerInfoResponse() {}

    /**
     * Takes the list first and the size second, the reverse of the distributors response, and does
     * not derive size from the list.
     */
    public NVRestAPIBMGetServerInfoResponse(List<NVBMServerInfo> servers, int size) {
        this.servers = servers;
        this.size = size;
    }

}
