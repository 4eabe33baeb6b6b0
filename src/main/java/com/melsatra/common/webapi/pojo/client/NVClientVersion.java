/*
 * Holds a client version record that Jackson maps to and from JSON under short keys. Unknown
 * incoming keys are ignored, and the record carries an update level.
 */
package com.melsatra.common.webapi.pojo.client;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVClientVersion {
    public enum UPDATE_LEVEL {
        LOW, MEDIUM, HIGH,
    }
    
    @JsonProperty("vname")
    public String vname;
    
    @JsonProperty("vcode")
    public int vcode;
    
    @JsonProperty("ucid")
    public String ucid;

    @JsonProperty("note")
    public String note;
    
    /**
     * Jackson reads and writes the level as its ordinal, so LOW is 0, MEDIUM is 1 and HIGH is 2.
     * Reordering the constants changes these numbers.
     */
    @JsonFormat(shape=JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("level")
    public UPDATE_LEVEL level;
}
