/*
 * Response for user creation carrying user, email and a password under key pass; the
 * three-argument constructor fills all three, and the empty one serves Jackson deserialization.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMCreateBMUserResponse {
    public NVRestAPIBMCreateBMUserResponse() {
    }

    /**
     * Third argument lands in passwordPlaintext, serialized as pass.
     */
    public NVRestAPIBMCreateBMUserResponse(String user, String email, String plaintextPassword) {
        this.user              = user;
        this.email             = email;
        this.passwordPlaintext = plaintextPassword;
    }

    @JsonProperty("user")
    public String user;

    @JsonProperty("email")
    public String email;

    @JsonProperty("pass")
    public String passwordPlaintext;
}
