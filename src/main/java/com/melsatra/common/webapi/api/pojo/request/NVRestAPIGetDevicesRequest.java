/*
 * Holds an ownership type key and a call-version key, each taken from a nested enum. Both fields
 * are @JsonIgnore, so Jackson neither writes nor reads them.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDevicesRequest {
    public enum NVGetDevicesCallType {
        owned("owned"),
        shared("shared"),
        all("all");
        private String key;
        NVGetDevicesCallType(String key) { this.key = key; }
    }

    public enum NVGetDevicesCallVersion {
        v1("v1");
        private String key;
        NVGetDevicesCallVersion(String key) { this.key = key; }
    }

    @JsonIgnore public String type;
    @JsonIgnore public String version;

    /**
     * With no arguments, the request carries the owned type key and the v1 version key.
     */
    public NVRestAPIGetDevicesRequest() {
        this.type = NVGetDevicesCallType.owned.key;
        this.version = NVGetDevicesCallVersion.v1.key;
    }

    public NVRestAPIGetDevicesRequest(NVGetDevicesCallType type, NVGetDevicesCallVersion version) {
        this.type = type.key;
        this.version = version.key;
    }
}
