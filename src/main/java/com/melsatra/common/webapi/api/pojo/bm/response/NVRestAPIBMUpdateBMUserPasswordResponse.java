/*
 * Jackson-mapped response returning one password string under the key "pass"; keys in incoming
 * JSON that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateBMUserPasswordResponse {

    @JsonProperty(value = "pass")
    public String password;

    public NVRestAPIBMUpdateBMUserPasswordResponse() {}

    /**
     * The argument is stored without checks, so a null argument gives a null "pass" value.
     */
    public NVRestAPIBMUpdateBMUserPasswordResponse(String password) {
        this.password = password;
    }

}
