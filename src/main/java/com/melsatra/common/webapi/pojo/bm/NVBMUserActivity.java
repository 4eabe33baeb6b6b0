/*
 * A Jackson-mapped user activity entry that records an app ID, a type code, a target ID, a
 * parameter, an action time and a note.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMUserActivity {
    @JsonProperty("AID")
    public long appID;
    /**
     * The type is a raw int, and no enum is bound to it here.
     */
    @JsonProperty("TY")
    public int type;
    @JsonProperty("TID")
    public long targetID;
    @JsonProperty("PA")
    public String param;
    @JsonProperty("AT")
    public long actionTime;
    @JsonProperty("NE")
    public String note;

    /**
     * Jackson needs this no-arg constructor, because the all-fields constructor is also declared.
     */
    public NVBMUserActivity() {
    }

    public NVBMUserActivity(long appID, int type, long targetID, String param, long actionTime, String note) {
        this.appID = appID;
        this.type = type;
        this.targetID = targetID;
        this.param = param;
        this.actionTime = actionTime;
        this.note = note;
    }
}
