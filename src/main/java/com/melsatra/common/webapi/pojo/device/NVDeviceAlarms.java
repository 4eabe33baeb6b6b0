/*
 * Identifies one alarm by its ID, its device (JSON key deviceID) and a date, as a JSON record.
 * Note that the three-value constructor takes the alarm ID first.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceAlarms {
    @JsonProperty("deviceID")
    public long cameraID;
    
    @JsonProperty("alarmID")
    public long alarmID;
    
    @JsonProperty("date")
    public long date;
    
    public NVDeviceAlarms (){}
    
    public NVDeviceAlarms (long alarmID, long cameraID, long date){
    	this.alarmID = alarmID;
    	this.cameraID = cameraID;
    	this.date = date;
    }
}
