/*
 * Holds one sharing ID marked @JsonIgnore, so it never appears in JSON and is set through the
 * constructor or directly.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIDeleteDeviceSharingRequest {

    @JsonIgnore
    public long sharingID;

    public NVRestAPIDeleteDeviceSharingRequest() {}

    public NVRestAPIDeleteDeviceSharingRequest(long sharingID) {
        this.sharingID = sharingID;
    }
}
