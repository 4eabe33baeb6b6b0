/*
 * Builds a request of kind NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA whose payload lists
 * device IDs as strings.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

public class ClientBroadcastDeviceDiscoveryReq extends BasicCMDUnitReq {
	public ClientBroadcastDeviceDiscoveryReq() {
		super();
		Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA;
	}

	public ClientBroadcastDeviceDiscoveryReq(List<String> deviceIDs) {
		this();
		ids = deviceIDs;
	}

	public List<String> ids;

	@Override
	public JSONObject writeToJSON() {
		// P is rebuilt on each write, so changes to ids show up and earlier payloads are
		// discarded. Null ids give an empty array rather than leaving P out.
		P = new JSONArray();
		if (ids != null) {
			for (String id : ids) {
				P.put(id);
			}
		}

		return super.writeToJSON();
	}
}
