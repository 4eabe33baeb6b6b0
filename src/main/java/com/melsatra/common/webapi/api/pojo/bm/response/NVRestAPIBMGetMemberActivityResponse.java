/*
 * Jackson-mapped response carrying a list of member activity records under the JSON key
 * "activity"; keys in incoming JSON that match no field are skipped rather than failing
 * deserialization.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.bm.NVBMMemberActivity;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetMemberActivityResponse {

    @JsonProperty(value = "activity")
    List<NVBMMemberActivity> activities;

    public NVRestAPIBMGetMemberActivityResponse() {
    }

    public NVRestAPIBMGetMemberActivityResponse(List<NVBMMemberActivity> activities) {
        this.activities = activities;
    }
}
