/*
 * Builds a channel selection request. Payload position 0 is the task type ordinal, position 1 an
 * array of media type ordinals, and position 2 a two-element [startTime, endTime] array.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelTaskType;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

public class ClientSelectChannelReq extends BasicCMDUnitReq {
    public NVMediaChannelTaskType  taskType;
    public List<NVMediaChannelMediaType> mediaTypes;
    /**
     * Both times default to 0, and the three-argument constructor leaves endTime at 0.
     */
    public Long     startTime = 0L;
    public Long     endTime   = 0L;

    public ClientSelectChannelReq() {
        super();
        Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_SELECT_CHANNEL_TO_CAMERA;
    }

    public ClientSelectChannelReq(NVMediaChannelTaskType taskType, List<NVMediaChannelMediaType> mediaTypes, Long startTime) {
        this();
        this.taskType = taskType;
        this.mediaTypes = mediaTypes;
        this.startTime = startTime;
    }

    public ClientSelectChannelReq(NVMediaChannelTaskType taskType, List<NVMediaChannelMediaType> mediaTypes, Long startTime, Long endTime) {
        this();
        this.taskType = taskType;
        this.mediaTypes = mediaTypes;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public JSONObject writeToJSON() {
        // A null mediaTypes list is sent as an empty array.
        JSONArray mediaArray = new JSONArray();
        if (mediaTypes != null) {
            for (NVMediaChannelMediaType type : mediaTypes) {
                mediaArray.put(type.ordinal());
            }
        }
        // taskType must be set before writing, because its ordinal is read unconditionally.
        // Example: startTime 1000 with the three-argument constructor gives a third slot of [1000,
        // 0].
        P = new JSONArray().put(taskType.ordinal()).put(mediaArray).put(new JSONArray().put(startTime).put(endTime));
        return super.writeToJSON();
    }
}
