/*
 * Builds the same discovery request as the first version but stamped with version 2. The payload
 * is the list of device IDs, rebuilt from ids on every write and empty when ids is null.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

public class ClientBroadcastDeviceDiscoveryV2Req extends BasicCMDUnitReq {
	public ClientBroadcastDeviceDiscoveryV2Req() {
		super();
		Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA;
		// Set after super() so that it replaces the base default of 1.
		V = 2;
	}

	public ClientBroadcastDeviceDiscoveryV2Req(List<String> deviceIDs) {
		this();
		ids = deviceIDs;
	}

	public List<String> ids;

	@Override
	public JSONObject writeToJSON() {
		P = new JSONArray();
		if (ids != null) {
			for (String id : ids) {
				P.put(id);
			}
		}

		return super.writeToJSON();
	}
}
