/*
 * Holds a device ID and a call-version key. Both are hidden from Jackson by @JsonIgnore.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceSharingsRequest {
    public enum NVGetDeviceSharingsCallVersion {
        v1("v1");
        private String key;
        NVGetDeviceSharingsCallVersion(String key) { this.key = key; }
    }

    @JsonIgnore public long deviceID;
    @JsonIgnore public String version;

    /**
     * Fills in the v1 key, so a default-built request still names a version.
     */
    public NVRestAPIGetDeviceSharingsRequest() {
        this.version = NVGetDeviceSharingsCallVersion.v1.key;
    }

    /**
     * Stores the enum's key string, and a null version throws NullPointerException.
     */
    public NVRestAPIGetDeviceSharingsRequest(long deviceID, NVGetDeviceSharingsCallVersion version) {
        this.deviceID = deviceID;
        this.version = version.key;
    }
}
