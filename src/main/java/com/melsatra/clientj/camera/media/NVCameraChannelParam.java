/*
 * Abstract base for channel parameters that are read from and written to positional JSON arrays.
 */
package com.melsatra.clientj.camera.media;

import com.melsatra.clientj.shade.org.json.JSONArray;

public abstract class NVCameraChannelParam {
    
    public abstract NVCameraChannelParam readFromJSON(JSONArray array);
    public abstract JSONArray writeToJSON();
    
}
