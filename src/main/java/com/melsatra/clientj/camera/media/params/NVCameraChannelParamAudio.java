/*
 * Audio settings of a media channel, stored as a three-element JSON array whose element order is
 * the same for reading and writing.
 */
package com.melsatra.clientj.camera.media.params;

import com.melsatra.clientj.camera.media.NVCameraChannelParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraChannelParamAudio extends NVCameraChannelParam{
    
    public int samplerate;
    public int samplesize;
    public int channels;
    
    /**
     * Reads [samplerate, samplesize, channels]; a null array leaves the fields as they were.
     */
    public NVCameraChannelParam readFromJSON(JSONArray array) {
        if (array != null) {
            samplerate = array.getInt(0);
            samplesize = array.getInt(1);
            channels   = array.getInt(2);
        }
        return this;
    }
    
    public JSONArray writeToJSON() {
        return new JSONArray()
                .put(samplerate)
                .put(samplesize)
                .put(channels);
    }
}
