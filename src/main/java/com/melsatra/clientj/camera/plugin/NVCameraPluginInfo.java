/*
 * Describes one camera plugin as an ID, a type and a type-specific parameter object, and converts
 * it to and from a positional JSON array. The type is either inferred from the param's class in
 * the two-argument constructor or read as an enum ordinal from JSON, after which the nested array
 * is handed to the param class that matches. Each NVCameraPluginParam subclass supplies its own
 * array layout, and the type ordinal is the only link between the wire value and the param class.
 */
package com.melsatra.clientj.camera.plugin;

import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSDCard;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSyncTime;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTH;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTimeZone;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamVolume;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFiList;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginInfo {
    
    /**
     * Ordinals are the wire values used by readFromJSON and writeToJSON (UNKNOWN 0, AUDIO 1 up to
     * VOLUME 13), so reordering or inserting constants changes the protocol.
     */
    public enum NVCameraPluginType {
        UNKNOWN, 
        AUDIO, 
        FLIP, 
        LIGHT, 
        SDCARD, 
        WIFI, 
        TH, 
        PTZ, 
        LULLABY, 
        WIFILIST, 
        SYNCTIME, 
        TIMEZONE, 
        LOCK, 
        VOLUME
    }
    
    public int pluginID;
    public NVCameraPluginType type;
    public NVCameraPluginParam param;
    
    public NVCameraPluginInfo() {
        // nothing
    }
    
    /**
     * Derives type from the param's runtime class; a null or unrecognised param gives UNKNOWN. For
     * example new NVCameraPluginInfo(5, new NVCameraPluginParamPTZ()) gets type PTZ, ordinal 7.
     */
    public NVCameraPluginInfo(int pluginID, NVCameraPluginParam param) {
        this.pluginID = pluginID;
        this.param = param;
        if (param instanceof NVCameraPluginParamAudio) 
            this.type = NVCameraPluginType.AUDIO;
        else if (param instanceof NVCameraPluginParamFlip) 
            this.type = NVCameraPluginType.FLIP;
        else if (param instanceof NVCameraPluginParamLight) 
            this.type = NVCameraPluginType.LIGHT;
        else if (param instanceof NVCameraPluginParamSDCard) 
            this.type = NVCameraPluginType.SDCARD;
        else if (param instanceof NVCameraPluginParamWiFi) 
            this.type = NVCameraPluginType.WIFI;
        else if (param instanceof NVCameraPluginParamTH) 
            this.type = NVCameraPluginType.TH;
        else if (param instanceof NVCameraPluginParamPTZ) 
            this.type = NVCameraPluginType.PTZ;
        else if (param instanceof NVCameraPluginParamLullaby) 
            this.type = NVCameraPluginType.LULLABY;
        else if (param instanceof NVCameraPluginParamWiFiList) 
            this.type = NVCameraPluginType.WIFILIST;
        else if (param instanceof NVCameraPluginParamSyncTime) 
            this.type = NVCameraPluginType.SYNCTIME;
        else if (param instanceof NVCameraPluginParamTimeZone) 
            this.type = NVCameraPluginType.TIMEZONE;
        else if (param instanceof NVCameraPluginParamLock) 
            this.type = NVCameraPluginType.LOCK;
        else if (param instanceof NVCameraPluginParamVolume) 
            this.type = NVCameraPluginType.VOLUME;
        else
            this.type = NVCameraPluginType.UNKNOWN;
    }
    
    /**
     * Expects [pluginID, typeOrdinal, paramArray]; arrays with fewer than three elements, or null,
     * are ignored and leave the object unchanged. An ordinal of 14 or more throws.
     */
    public NVCameraPluginInfo readFromJSON(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 2) {
            pluginID = jsonArray.getInt(0);
            type = NVCameraPluginType.values()[jsonArray.getInt(1)];
            // The third element is fetched as an array before the type is checked, so it must be
            // an array even for UNKNOWN.
            final JSONArray paramaArray = jsonArray.getJSONArray(2);
            switch (type) {
                case AUDIO:
                    param = new NVCameraPluginParamAudio().readFromJSON(paramaArray);
                    break;
                case FLIP:
                    param = new NVCameraPluginParamFlip().readFromJSON(paramaArray);
                    break;
                case LIGHT:
                    param = new NVCameraPluginParamLight().readFromJSON(paramaArray);
                    break;
                case SDCARD:
                    param = new NVCameraPluginParamSDCard().readFromJSON(paramaArray);
                    break;
                case WIFI:
                    param = new NVCameraPluginParamWiFi().readFromJSON(paramaArray);
                    break;
                case TH:
                    param = new NVCameraPluginParamTH().readFromJSON(paramaArray);
                    break;
                case PTZ:
                    param = new NVCameraPluginParamPTZ().readFromJSON(paramaArray);
                    break;
                case LULLABY:
                    param = new NVCameraPluginParamLullaby().readFromJSON(paramaArray);
                    break;
                case WIFILIST:
                    param = new NVCameraPluginParamWiFiList().readFromJSON(paramaArray);
                    break;
                case SYNCTIME:
                    param = new NVCameraPluginParamSyncTime().readFromJSON(paramaArray);
                    break;
                case TIMEZONE:
                    param = new NVCameraPluginParamTimeZone().readFromJSON(paramaArray);
                    break;
                case LOCK:
                    param = new NVCameraPluginParamLock().readFromJSON(paramaArray);
                    break;
                case VOLUME:
                    param = new NVCameraPluginParamVolume().readFromJSON(paramaArray);
                    break;
                // For UNKNOWN, param is not touched and keeps any earlier value.
                case UNKNOWN:
                default:
                    break;
            }
        }
        return this;
    }
    
    /**
     * Produces [pluginID, typeOrdinal, paramArray], e.g. [5,7,[...]] for the PTZ example above.
     * With a null param only two elements are written, and readFromJSON ignores such an array
     * entirely.
     */
    public JSONArray writeToJSON() {
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(pluginID).put(type.ordinal());
        if (param != null) {
            jsonArray.put(param.writeToJSON());
        }
        return jsonArray;
    }
}
