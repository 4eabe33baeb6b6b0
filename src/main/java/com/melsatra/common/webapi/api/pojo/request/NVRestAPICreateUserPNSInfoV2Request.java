/*
 * Jackson-mapped request pairing a client version ("cv") with a nested V2 PNS info object
 * ("upns"). Only the implicit no-arg constructor exists, so fields are assigned directly.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserPNSInfoV2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserPNSInfoV2Request {

    @JsonProperty(value = "cv")
    public String clientVersion;

    @JsonProperty(value = "upns")
    public NVUserPNSInfoV2 userPNSInfoV2;
}
