/*
 * App records plus a size count; the constructor stores size as given rather than deriving it from
 * apps, so the two match only when callers pass matching values.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMAppInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetAppsResponse {

    public NVRestAPIBMGetAppsResponse() {}

    public NVRestAPIBMGetAppsResponse(int size, List<NVBMAppInfo> apps) {
        this.size = size;
        this.apps = apps;
    }

    @JsonProperty("size")
    public int    size;

    @JsonProperty("apps")
    public List<NVBMAppInfo> apps;
}
