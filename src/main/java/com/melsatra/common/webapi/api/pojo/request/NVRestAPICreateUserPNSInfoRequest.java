/*
 * Jackson-mapped request pairing a nested user PNS info object ("upns") with a client version
 * string ("cv"); keys that match no field are ignored when reading.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserPNSInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserPNSInfoRequest {

    @JsonProperty(value = "upns")
    public NVUserPNSInfo userPNSInfo;

    @JsonProperty(value = "cv")
    public String clientVersion;

    public NVRestAPICreateUserPNSInfoRequest() {}

    public NVRestAPICreateUserPNSInfoRequest(NVUserPNSInfo userPNSInfo, String clientVersion) {
        this.userPNSInfo = userPNSInfo;
        this.clientVersion = clientVersion;
    }
}
