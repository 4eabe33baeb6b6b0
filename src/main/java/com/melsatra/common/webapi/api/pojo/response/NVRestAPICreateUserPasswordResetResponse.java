/*
 * Reply to a password-reset request that maps the field next to "next" and emailMask to
 * "emailmask"; the JSON key is all lower case while the Java field is camel case.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserPasswordResetResponse {

    @JsonProperty("next")
    public long next;

    @JsonProperty("emailmask")
    public String emailMask;

    public NVRestAPICreateUserPasswordResetResponse() {}

    public NVRestAPICreateUserPasswordResetResponse(long next, String emailMask) {
        this.next = next;
        this.emailMask = emailMask;
    }
}
