/*
 * Holds a passhash value that Jackson writes and reads under the JSON name pass. The empty
 * constructor leaves it null.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateUserRequest {
    @JsonProperty("pass")
    public String passhash;

    public NVRestAPIUpdateUserRequest() {

    }

    public NVRestAPIUpdateUserRequest(String passhash) {
        this.passhash = passhash;
    }
}
