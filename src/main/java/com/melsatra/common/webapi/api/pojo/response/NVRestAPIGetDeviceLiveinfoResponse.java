/*
 * Wraps one NVDeviceLiveinfo under the key "liveinfo"; the annotation fixes the key, so renaming
 * the field does not change the JSON.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceLiveinfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceLiveinfoResponse {

    @JsonProperty("liveinfo")
    public NVDeviceLiveinfo liveinfo;

    public NVRestAPIGetDeviceLiveinfoResponse() { }

    public NVRestAPIGetDeviceLiveinfoResponse(NVDeviceLiveinfo liveinfo) {
        this.liveinfo = liveinfo;
    }
}
