/*
 * A Jackson-mapped device log entry with a file name, URL and a time kept as text.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMDeviceLogsGeneral {
    @JsonProperty("name")
    public String filename;

    @JsonProperty("url")
    public String url;

    /**
     * Held as a String, so no date parsing happens during deserialization.
     */
    @JsonProperty("time")
    public String time;

    public NVBMDeviceLogsGeneral() {
    }

    /**
     * Leaves time null, which Jackson writes as null under default settings.
     */
    public NVBMDeviceLogsGeneral(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }

    public NVBMDeviceLogsGeneral(String filename, String url, String time) {
        this.filename = filename;
        this.url = url;
        this.time = time;
    }
}
