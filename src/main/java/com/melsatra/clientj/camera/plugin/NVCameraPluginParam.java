/*
 * Abstract base for plugin parameters that are read from and written to positional JSON arrays.
 */
package com.melsatra.clientj.camera.plugin;

import com.melsatra.clientj.shade.org.json.JSONArray;

public abstract class NVCameraPluginParam {
    
    public abstract NVCameraPluginParam readFromJSON(JSONArray array);
    public abstract JSONArray writeToJSON();
    
}
