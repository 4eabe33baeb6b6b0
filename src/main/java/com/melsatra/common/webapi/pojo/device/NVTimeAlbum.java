/*
 * Time album entry holding a device ID, time, date, picture count, type and storage bucket with
 * keys. It is bound from JSON or built from a "bucket:k1;k2" string.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVTimeAlbum {
    @JsonProperty("deviceID")
    public long   deviceID;// 所属摄像头设备id
    @JsonProperty("time")
    public long   time;
    @JsonProperty("date")
    public long   date;
    @JsonProperty("count")
    public int    count;// num of pictures
    @JsonProperty("type")
    public int    type;
    @JsonProperty("bucket")
    public String bucket;
    @JsonProperty("keys")
    public String[] keys;

    public NVTimeAlbum() {
    }

    /**
     * "b:k1;k2" gives bucket "b" and keys {"k1","k2"}, with every other field left at zero or
     * null; a param with no colon throws ArrayIndexOutOfBoundsException.
     */
    public NVTimeAlbum(String param) {
        String[] parameters = param.split(":");
        this.bucket = parameters[0];
        this.keys = parameters[1].split(";");
    }
}
