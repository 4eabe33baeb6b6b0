/*
 * Video settings of a media channel, held as a four-element JSON array; reading and writing use
 * the same element order.
 */
package com.melsatra.clientj.camera.media.params;

import com.melsatra.clientj.camera.media.NVCameraChannelParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraChannelParamVideo extends NVCameraChannelParam {
    
    public int bitrate;
    public int framerate;
    public int width;
    public int height;
    
    /**
     * Reads [bitrate, framerate, width, height], e.g. [512,25,1280,720]; a null array leaves the
     * fields unchanged.
     */
    public NVCameraChannelParam readFromJSON(JSONArray array) {
        if (array != null) {
            bitrate = array.getInt(0);
            framerate = array.getInt(1);
            width  = array.getInt(2);
            height = array.getInt(3);
        }
        return this;
    }
    
    public JSONArray writeToJSON() {
        return new JSONArray()
                .put(bitrate)
                .put(framerate)
                .put(width)
                .put(height);
    }
    
}
