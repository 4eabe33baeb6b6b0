/*
 * Decodes a discovery reply whose payload is a flat array: device ID, version, listen IP, listen
 * port and key at positions 0 to 4. The fields stay unset when P is absent.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientBroadcastDeviceDiscoveryAck extends BasicCMDUnitACK {
	public String deviceID;
	public String version;
	public String listenIP;
	public int    listenPort;
	public String key;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null) {
			deviceID = P.getString(0);
			version = P.getString(1);
			listenIP = P.getString(2);
			listenPort = P.getInt(3);
			key = P.getString(4);
		}
	}
}
