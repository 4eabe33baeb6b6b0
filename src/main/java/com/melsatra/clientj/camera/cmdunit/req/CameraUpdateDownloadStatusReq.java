/*
 * Reads a camera-originated download status unit with a name at payload position 0 and a numeric
 * status at position 1. Both stay unset when P is missing or empty.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class CameraUpdateDownloadStatusReq extends BasicCMDUnitReq {
	public String name;
	public int status;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		if (P != null && P.length() > 0) {
			name = P.getString(0);
			status = P.getInt(1);
		}
	}
}
