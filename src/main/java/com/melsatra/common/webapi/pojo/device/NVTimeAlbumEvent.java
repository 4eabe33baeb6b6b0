/*
 * Storage bucket and key list for a time album event, bound from JSON or parsed from a
 * "bucket:k1;k2" string.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVTimeAlbumEvent {
    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("keys")
    public String[] keys;

    public NVTimeAlbumEvent() {
    }

    /**
     * Splits at ":" then at ";"; a missing colon throws ArrayIndexOutOfBoundsException, and a null
     * param throws NullPointerException.
     */
    public NVTimeAlbumEvent(String param) {
        String[] parameters = param.split(":");
        this.bucket = parameters[0];
        this.keys = parameters[1].split(";");
    }
}
