/*
 * Describes one media channel of a camera: its ID, what the channel is used for, what kind of
 * media it carries and, for audio or video, a typed parameter object. readFromJSON fills these
 * fields from a positional JSON array and hands the nested parameter array to the matching param
 * class.
 */
package com.melsatra.clientj.camera.media;

import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraChannelInfo {
    
    public enum NVMediaChannelTaskType {
        UNKNOWN,
        LIVE,
        REPLAY,
        DOWNLOAD,
        
    };
    
    public enum NVMediaChannelMediaType {
        UNKNOWN,
        VIDEO,
        AUDIO,
        IMAGE,
    }
    
    public int channelID;
    public NVMediaChannelTaskType taskType;
    public NVMediaChannelMediaType mediaType;
    /**
     * Holds an NVCameraChannelParamVideo or NVCameraChannelParamAudio depending on mediaType; for
     * IMAGE or UNKNOWN it keeps whatever it held before.
     */
    public Object param;
    
    public NVCameraChannelInfo() {
        // Nothing
    }
    
    /**
     * Expects [channelID, taskOrdinal, mediaOrdinal, paramArray], e.g. [3,1,1,[512,25,1280,720]]
     * gives channel 3, LIVE, VIDEO with a video param; an ordinal outside the enum throws, and a
     * null array leaves the object unchanged.
     */
    public NVCameraChannelInfo readFromJSON(JSONArray jsonArray) {
        if (jsonArray != null) {
            channelID = jsonArray.getInt(0);
            taskType = NVMediaChannelTaskType.values()[jsonArray.getInt(1)];
            mediaType = NVMediaChannelMediaType.values()[jsonArray.getInt(2)];
            // Element 3 is fetched as an array for every media type, so it must be present even
            // when no param is parsed.
            final JSONArray paramaArray = jsonArray.getJSONArray(3);
            switch (mediaType) {
                case VIDEO:
                    param = new NVCameraChannelParamVideo().readFromJSON(paramaArray);
                    break;
                case AUDIO:
                    param = new NVCameraChannelParamAudio().readFromJSON(paramaArray);
                    break;
                default:
                    break;
            }
        }
        return this;
    }
}
