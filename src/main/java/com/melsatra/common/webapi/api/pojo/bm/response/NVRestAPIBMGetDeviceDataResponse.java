/*
 * Device data entries paired with an expires value; the two-argument constructor fills both, and
 * the empty one is what Jackson calls when deserializing.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMDeviceData;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetDeviceDataResponse {
    public NVRestAPIBMGetDeviceDataResponse() {
    }

    public NVRestAPIBMGetDeviceDataResponse(List<NVBMDeviceData> dataList, long expires) {
        this.dataList = dataList;
        this.expires  = expires;
    }

    @JsonProperty("dataList")
    public List<NVBMDeviceData> dataList;

    /**
     * Primitive long, so a body without expires reads as 0.
     */
    @JsonProperty("expires")
    public long expires;
}
