/*
 * Wraps one NVClientVersion under the key "client" as a client-update reply; the annotation fixes
 * the key, so renaming the clientVersion field leaves the JSON unchanged.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.client.NVClientVersion;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetClientUpdateResponse {

    @JsonProperty("client")
    public NVClientVersion clientVersion;

    public NVRestAPIGetClientUpdateResponse() {}

    public NVRestAPIGetClientUpdateResponse(NVClientVersion clientVersion) {
        this.clientVersion = clientVersion;
    }
}
