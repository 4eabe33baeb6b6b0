/*
 * Wraps a single long under the key "sharingid", returned once a device sharing is created; if the
 * key is missing, the value stays 0.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateDeviceSharingResponse {

    @JsonProperty("sharingid")
    public long sharingID;

    public NVRestAPICreateDeviceSharingResponse() {}

    public NVRestAPICreateDeviceSharingResponse(long sharingID) {
        this.sharingID = sharingID;
    }
}
