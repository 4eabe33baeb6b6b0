/*
 * Motion event stored as a storage bucket plus key list, bound from JSON or built from a raw param
 * string and type code.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceMotionEvent {
    @JsonProperty("time")
    public long   time;
    @JsonProperty("prot")
    public int    prot;
    @JsonProperty("ID")
    public String eventID;

    @JsonProperty("type")
    public int    type;
    @JsonProperty("bucket")
    public String bucket;

    @JsonProperty("keys")
    public String[] keys;

    public NVDeviceMotionEvent() {}

    /**
     * For type 0, param is the single key in a fixed bucket; for type 4, param is parsed as
     * "bucket:k1;k2"; for any other type, bucket and keys stay null.
     */
    public NVDeviceMotionEvent(String param, int type) {
        this.type = type;
        if (type == 0) {
            this.bucket = "mynetvue-motioncapture-us";
            this.keys = new String[1];
            this.keys[0] = param;
        } else if (type == 4) {
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }
    }
}
