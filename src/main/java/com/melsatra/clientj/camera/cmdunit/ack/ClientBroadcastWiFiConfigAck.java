/*
 * Decodes a Wi-Fi configuration reply whose first payload element is an object with optional
 * config and system sections. Each field is set only when its key is present, so absent keys leave
 * the Java defaults of null or 0.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class ClientBroadcastWiFiConfigAck extends BasicCMDUnitACK {
	public int configVer;
	public String keyid;
	public String keysecret;
	public String listenIP;
	public int listenPort;
	public String localKey;
	public String version;
	public String deviceID;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null) {
			// isNull is true for a missing element as well as a JSON null, and either case skips
			// all parsing.
			if (!P.isNull(0)) {
				JSONObject pobj = P.getJSONObject(0);
				if (pobj.has("config")) {
					JSONObject configobj = pobj.getJSONObject("config");
					if (configobj.has("ver")) configVer = configobj.getInt("ver");
					if (configobj.has("keyid")) keyid = configobj.getString("keyid");
					if (configobj.has("keysecret")) keysecret = configobj.getString("keysecret");
				}
				if (pobj.has("system")) {
					JSONObject systemobj = pobj.getJSONObject("system");
					// The system section maps ip, port, lkey, ver and sn onto listenIP,
					// listenPort, localKey, version and deviceID.
					if (systemobj.has("ip")) listenIP = systemobj.getString("ip");
					if (systemobj.has("port")) listenPort = systemobj.getInt("port");
					if (systemobj.has("lkey")) localKey = systemobj.getString("lkey");
					if (systemobj.has("ver")) version = systemobj.getString("ver");
					if (systemobj.has("sn")) deviceID = systemobj.getString("sn");
				}
			}
		}
	}

}
