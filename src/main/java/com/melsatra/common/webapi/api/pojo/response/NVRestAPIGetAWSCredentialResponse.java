/*
 * Wraps one NVUserAWSCredential under the key "credential"; the Java field is named awsCredential,
 * so the JSON key comes only from the annotation.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetAWSCredentialResponse {

    @JsonProperty("credential")
    public NVUserAWSCredential awsCredential;

    public NVRestAPIGetAWSCredentialResponse() {
    }

    public NVRestAPIGetAWSCredentialResponse(NVUserAWSCredential awsCredential) {
        this.awsCredential = awsCredential;
    }
}
