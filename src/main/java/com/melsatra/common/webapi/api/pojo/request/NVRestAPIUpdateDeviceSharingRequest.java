/*
 * Holds a sharing ID and an enable flag. Jackson writes and reads only enable, while sharingID is
 * @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateDeviceSharingRequest {
    @JsonIgnore public long sharingID;
    @JsonProperty("enable") public boolean enable;


    /**
     * Leaves enable false and sharingID at 0.
     */
    public NVRestAPIUpdateDeviceSharingRequest() {

    }

    public NVRestAPIUpdateDeviceSharingRequest(long sharingID, boolean enable) {
        this.sharingID = sharingID;
        this.enable = enable;
    }
}
