/*
 * Request that selects media channels: it holds a task type, a map from media type to an Integer,
 * and a start and end time, and writeToJSON packs them into P as nested JSON arrays before
 * returning the base class's JSON. Both field-setting constructors chain to the no-arg one, which
 * sets Q to 3, V to 2 and both times to 0.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class ClientSelectChannelV2Req extends BasicCMDUnitReq {
    public NVCameraChannelInfo.NVMediaChannelTaskType taskType;
    public Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> mediaTypes;
    public Long startTime;
    public Long endTime;

    public ClientSelectChannelV2Req() {
        super();
        startTime = 0L;
        endTime = 0L;
        Q = 3;
        V = 2;
    }

    public ClientSelectChannelV2Req(
            NVCameraChannelInfo.NVMediaChannelTaskType taskType,
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> mediaTypes,
            Long startTime
    ) {
        // Chaining to this() keeps Q, V and the zero times, so with this constructor endTime stays
        // 0.
        this();
        this.taskType = taskType;
        this.mediaTypes = mediaTypes;
        this.startTime = startTime;
    }

    public ClientSelectChannelV2Req(
            NVCameraChannelInfo.NVMediaChannelTaskType taskType,
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> mediaTypes,
            Long startTime,
            Long endTime
    ) {
        this();
        this.taskType = taskType;
        this.mediaTypes = mediaTypes;
        this.startTime = startTime;
        this.endTime = endTime;
    }



    @Override
    public JSONObject writeToJSON() {

        JSONArray fullMediaTypes = new JSONArray();

        // A null map yields an empty array, and entry order follows the map's own iteration order.
        if(mediaTypes != null) {
            Iterator<Map.Entry<NVCameraChannelInfo.NVMediaChannelMediaType, Integer>> it = mediaTypes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> entry = it.next();
                JSONArray oneEntry = new JSONArray();
                oneEntry.put(entry.getKey().ordinal());
                oneEntry.put(entry.getValue());
                fullMediaTypes.put(oneEntry);
            }
        }

        // Enums are sent as ordinals, e.g. P becomes [task ordinal, [[media ordinal, 1]],
        // [startTime, endTime]]; taskType must be set before this call.
        P = new JSONArray()
                .put(taskType.ordinal())
                .put(fullMediaTypes)
                .put(new JSONArray().put(startTime).put(endTime));
        return super.writeToJSON();
    }
}
