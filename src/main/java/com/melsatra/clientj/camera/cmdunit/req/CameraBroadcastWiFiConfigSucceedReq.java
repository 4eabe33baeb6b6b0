/*
 * Reads a camera-originated unit whose payload holds the device ID at position 0 and an SSID at
 * position 1.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class CameraBroadcastWiFiConfigSucceedReq extends BasicCMDUnitReq {
	public String deviceID;
	public String ssid;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null) {
			deviceID = P.getString(0);
			ssid = P.getString(1);
		}
	}
}
