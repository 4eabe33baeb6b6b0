/*
 * A Jackson-mapped pair of a file name and URL for device data.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMDeviceData {
    /**
     * The JSON key is "name", not "filename".
     */
    @JsonProperty("name")
    public String filename;
    @JsonProperty("url")
    public String url;

    public NVBMDeviceData() {
    }

    public NVBMDeviceData(String filename, String url) {
        this.filename = filename;
        this.url = url;
    }
}
