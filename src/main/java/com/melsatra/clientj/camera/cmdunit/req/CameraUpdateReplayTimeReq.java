/*
 * Reads a camera-originated unit carrying a single long timestamp at payload position 0. timestamp
 * stays null if P is missing or empty.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class CameraUpdateReplayTimeReq extends BasicCMDUnitReq {
	public Long timestamp;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null && P.length() > 0) {
			timestamp = P.getLong(0);
		}
	}
}
