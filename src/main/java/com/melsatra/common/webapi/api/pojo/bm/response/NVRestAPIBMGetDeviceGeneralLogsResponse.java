/*
 * General log entries for a device under key logs, paired with an expires value; the two-argument
 * constructor fills both fields and the empty one serves Jackson.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMDeviceLogsGeneral;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetDeviceGeneralLogsResponse {
    public NVRestAPIBMGetDeviceGeneralLogsResponse() {
    }

    public NVRestAPIBMGetDeviceGeneralLogsResponse(List<NVBMDeviceLogsGeneral> logs, long expires) {
        this.logs    = logs;
        this.expires = expires;
    }

    @JsonProperty("logs")
    public List<NVBMDeviceLogsGeneral> logs;

    /**
     * Absent expires deserializes as 0.
     */
    @JsonProperty("expires")
    public long expires;
}
