/*
 * Reads a camera-originated error unit, storing the first payload element in errCode, whose values
 * the constants here name.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class CameraSendErrorToClientReq extends BasicCMDUnitReq {
	public static final int UNKNOWN_ERROR                    = 0;
	public static final int TOKEN_INVALID                    = 1;
	public static final int REPLAY_FILE_NOT_FOUND            = 2;
	public static final int CODEC_ERROR                      = 3;
	public static final int SESSIONS_LIMIT_EXCESS            = 4;

	public int errCode;

	@Override
	public void readFromJSON(JSONObject json) {
		super.readFromJSON(json);
		// An absent or empty payload leaves errCode at 0, the same value as UNKNOWN_ERROR.
		if (P != null && P.length() > 0) {
			errCode = P.getInt(0);
		}
	}
}
