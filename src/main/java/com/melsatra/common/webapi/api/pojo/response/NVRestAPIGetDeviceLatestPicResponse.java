/*
 * Reply for a device's latest picture: a "url" string plus an NVUserAWSCredential under
 * "credential", the same pair of keys that the V2 and V3 event replies carry next to their event.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceLatestPicResponse {

    @JsonProperty("url")
    public String url;

    @JsonProperty("credential")
    public NVUserAWSCredential awsCredential;

    public NVRestAPIGetDeviceLatestPicResponse() {}

    public NVRestAPIGetDeviceLatestPicResponse(String url, NVUserAWSCredential awsCredential) {
        this.url = url;
        this.awsCredential = awsCredential;
    }
}
