/*
 * Describes one device's alarm captures as a storage bucket plus object keys, along with a count,
 * date, time and integer type, all mapped to JSON. Unknown incoming keys are ignored.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceAlarmInfo {
    /**
     * The JSON key is deviceID, although the field is named cameraID.
     */
    @JsonProperty("deviceID")
    public long cameraID;
    
    @JsonProperty("bucket")
    public String bucket;
    
    @JsonProperty("keys")
    public String[] keys;
    
    @JsonProperty("count")
    public int count;
    
    @JsonProperty("date")
    public long date;
    
    @JsonProperty("time")
    public long time;
    
    @JsonProperty("type")
    public int type;
    
    public NVDeviceAlarmInfo() {}

    /**
     * Type 0 stores param as the only key in a fixed bucket. Type 4 parses it, so "b:k1;k2" gives
     * bucket "b" and keys ["k1","k2"]; a param without a colon throws
     * ArrayIndexOutOfBoundsException. Any other type leaves bucket and keys null.
     */
    public NVDeviceAlarmInfo(String param, int type) {
        this.type = type;
        if (type == 0) {
            this.bucket = "mynetvue-motioncapture-us";
            this.keys = new String[1];
            this.keys[0] = param;
        } else if (type == 4) {
            // param has the form "bucket:key1;key2;..."
            String[] parameters = param.split(":");
            this.bucket = parameters[0];
            this.keys = parameters[1].split(";");
        }
    }
}
