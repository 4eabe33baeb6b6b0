/*
 * Door bell call record bound from JSON: event and device IDs, whether the call was answered,
 * session, start and end times, storage bucket, unique ID, file URL and transfer mode. Unknown
 * keys are ignored.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDoorBellEvent {

    @JsonProperty("eventID")
    public long eventID;

    @JsonProperty("deviceID")
    public long deviceID;

    @JsonProperty("isAnswered")
    public boolean isAnswered;

    @JsonProperty("sessionID")
    public String sessionID;

    @JsonProperty("starttime")
    public long startTime;

    @JsonProperty("endtime")
    public long endTime;

    @JsonProperty("bucket")
    public String bucket;

    @JsonProperty("uniqueID")
    public String uniqueID;

    @JsonProperty("fileURL")
    public String fileURL;

    /**
     * NUMBER_INT makes mode travel as a number rather than a name.
     */
    @JsonProperty("mode")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode;

}
