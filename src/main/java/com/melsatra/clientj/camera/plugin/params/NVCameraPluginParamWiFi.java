/*
 * Describes one WiFi network entry (SSID, encryption type, hidden flag, password and an integer
 * level) and serialises it into a five-element JSON array, with the encryption type stored as its
 * enum ordinal.
 */
package com.melsatra.clientj.camera.plugin.params;

import com.melsatra.clientj.camera.plugin.NVCameraPluginParam;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class NVCameraPluginParamWiFi extends NVCameraPluginParam {

    /**
     * Ordinals are the wire format, so AUTO is 0 and WPAWPA2 is 6; inserting or reordering
     * constants shifts every stored value.
     */
    public enum NVCameraWiFiCryptType {
        AUTO,
        OPEN,
        WEP64,
        WEP128,
        WPA,
        WPA2,
        WPAWPA2,
    }

    public String ssid;
    public NVCameraWiFiCryptType cryptType;
    public boolean hidden;
    public String password;
    public int level;
    
    public NVCameraPluginParamWiFi() {}
    public NVCameraPluginParamWiFi(String ssid, NVCameraWiFiCryptType cryptType, boolean hidden, String password, int level) {
        this();
        this.ssid = ssid;
        this.cryptType = cryptType;
        this.hidden = hidden;
        this.password = password;
        this.level = level;
    }
    
    @Override
    public NVCameraPluginParam readFromJSON(JSONArray paramArray) {
        if (paramArray != null) {
            // Slots 0 to 4 hold ssid, crypt ordinal, hidden, password and level in that order; a
            // crypt index outside 0..6 throws ArrayIndexOutOfBoundsException.
            ssid = paramArray.getString(0);
            cryptType = NVCameraWiFiCryptType.values()[paramArray.getInt(1)];
            hidden = paramArray.getBoolean(2);
            password = paramArray.getString(3);
            level = paramArray.getInt(4);
        }
        return this;
    }


    @Override
    public JSONArray writeToJSON() {
        JSONArray paramArray = new JSONArray();
        paramArray.put(ssid);
        paramArray.put(cryptType.ordinal());
        paramArray.put(hidden);
        paramArray.put(password);
        paramArray.put(level);
        return paramArray;
    }

}
