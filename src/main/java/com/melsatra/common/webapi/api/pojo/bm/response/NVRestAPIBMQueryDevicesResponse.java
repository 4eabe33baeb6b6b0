/*
 * Jackson-mapped page of device query results: total count ("total"), page size ("pgs"), page
 * number ("pgn") and the devices on that page. Keys that match no field are ignored when reading.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMDeviceInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMQueryDevicesResponse {

    @JsonProperty(value = "total")
    public int totalCount;

    @JsonProperty(value = "pgs")
    public int pageSize;

    @JsonProperty(value = "pgn")
    public int pageNumber;

    @JsonProperty(value = "devices")
    public List<NVBMDeviceInfo> devices;

    public NVRestAPIBMQueryDevicesResponse() {}

    /**
     * totalCount is not set here, so it stays 0 until it is assigned directly or filled by
     * deserialization.
     */
    public NVRestAPIBMQueryDevicesResponse(int pgs, int pgn, List<NVBMDeviceInfo> devices) {
        this.pageSize = pgs;
        this.pageNumber = pgn;
        this.devices = devices;
    }

}
