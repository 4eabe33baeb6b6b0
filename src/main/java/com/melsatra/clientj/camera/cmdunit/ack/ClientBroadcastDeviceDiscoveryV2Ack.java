/*
 * Decodes the version-2 discovery reply, which has the same five leading payload slots as the
 * first version plus a nested array at position 5 holding feature flags and Wi-Fi details.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientBroadcastDeviceDiscoveryV2Ack extends BasicCMDUnitACK {
	public String deviceID;
	public String version;
	public String listenIP;
	public int    listenPort;
	public String key;

	public String  wifiSSID;
	public int     wifiSL;
	public boolean flip;
	public boolean light;
	public boolean sdcard;
	public boolean audio;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null) {
			deviceID = P.getString(0);
			version = P.getString(1);
			listenIP = P.getString(2);
			listenPort = P.getInt(3);
			key = P.getString(4);

			// Inside the nested array the order is audio, flip, light, sdcard, then the SSID at 4
			// and wifiSL at 5, which differs from the order the fields are declared in.
			JSONArray mediaTypes = P.getJSONArray(5);
			audio   = mediaTypes.getBoolean(0);
			flip    = mediaTypes.getBoolean(1);
			light   = mediaTypes.getBoolean(2);
			sdcard  = mediaTypes.getBoolean(3);

			wifiSSID = mediaTypes.getString(4);
			wifiSL   = mediaTypes.getInt(5);
		}
	}
}
