/*
 * Builds a Wi-Fi config request whose payload is a one-element array holding an object with key,
 * action and value strings.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientBroadcastWifiConfigReq extends BasicCMDUnitReq {
	String key;
	String action;
	String value;

	public ClientBroadcastWifiConfigReq() {
		Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_CAMERA_WIFI_CONFIG;
		V = 1;
	}

	public ClientBroadcastWifiConfigReq(String key, String action, String value) {
		this();
		this.key = key;
		this.action = action;
		this.value = value;
	}

	@Override
	public JSONObject writeToJSON() {
		P = new JSONArray();
		JSONObject wifiConfigObj = new JSONObject();
		// With a null key the object is written empty. action and value are added only alongside
		// key, and org.json drops an entry whose value is null.
		if (key != null) {
			wifiConfigObj.put("key", key);
			wifiConfigObj.put("action", action);
			wifiConfigObj.put("value", value);
		}
		P.put(0, wifiConfigObj);

		return super.writeToJSON();
	}
}
