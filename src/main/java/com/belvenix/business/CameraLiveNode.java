/*
 * Holds a live camera's network endpoints and status and converts it to and from a JSON object
 * with short keys. state is not part of the JSON form and starts as LOGIN.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraLiveNode {

	public String publicAddr;
	public String privateAddr;
	public String appServerAddr;
	public int tcpport;
	public int udpport;
	public int tcpuPnpport;
	public String UpNpAddr;

	public LiveCameraState state = LiveCameraState.LOGIN;
	public int version;
	public boolean isPublic = false;
	public boolean isuPnPEnabled = false;
	public int errCount = 0;
	public String romVersion;

	public enum LiveCameraState {
		LOGIN, GOT_INFO, LOST
	};

	/**
	 * Strings use optString with a null default, so absent ones become null. ver, tcpp, udpp,
	 * tupnpp, ispub, isupnp and errc are required: the first missing one throws, which is caught
	 * here. Earlier fields stay filled, and all later ones, including rv, asa and upnpa, stay
	 * unchanged.
	 */
	public CameraLiveNode fromJSON(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			this.publicAddr = jo.optString("puba", null);
			this.privateAddr = jo.optString("pria", null);
			this.version = jo.getInt("ver");
			this.tcpport = jo.getInt("tcpp");
			this.udpport = jo.getInt("udpp");
			this.tcpuPnpport = jo.getInt("tupnpp");
			this.isPublic = jo.getBoolean("ispub");
			this.isuPnPEnabled = jo.getBoolean("isupnp");
			this.errCount = jo.getInt("errc");
			this.romVersion = jo.optString("rv", null);
			this.appServerAddr = jo.optString("asa", null);
			this.UpNpAddr = jo.optString("upnpa", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		try {
			// org.json's put drops null string fields, and fromJSON then restores them as null
			// through optString.
			jo.put("puba", this.publicAddr).put("pria", this.privateAddr)
					.put("ver", this.version).put("tcpp", this.tcpport)
					.put("udpp", this.udpport).put("tupnpp", this.tcpuPnpport)
					.put("ispub", this.isPublic)
					.put("isupnp", this.isuPnPEnabled).put("errc", this.errCount)
					.put("rv", this.romVersion).put("asa", this.appServerAddr)
					.put("upnpa", this.UpNpAddr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}
}
