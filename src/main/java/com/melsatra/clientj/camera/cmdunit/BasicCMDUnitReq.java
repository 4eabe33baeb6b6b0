/*
 * Request-side counterpart of the reply envelope: Q names the unit kind, V the version and P the
 * positional payload, serialized under single-letter keys. Subclass writers fill P first and then
 * call writeToJSON here, which leaves out the P key when P is null.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class BasicCMDUnitReq {
	private final static String KEY_Q = "Q";
	private final static String KEY_V = "V";
	private final static String KEY_P = "P";

	/** oblique Q, which represent what kind of unit */
	public int Q = 0;
	/** vertical V, which represent the protocol version */
	public int V = 1;

	public JSONArray P = null;

	public void readFromJSON (JSONObject json) {
		if (json == null) {
			return;
		}
		if (json.has(KEY_Q)) {
			Q = json.getInt(KEY_Q);
		}

		if (json.has(KEY_V)) {
			V = json.getInt(KEY_V);
		}

		if (json.has(KEY_P)) {
			P = json.getJSONArray(KEY_P);
		}
	}

	public JSONObject writeToJSON() {
		JSONObject json = new JSONObject();
		json.put(KEY_Q, Q);
		json.put(KEY_V, V);
		if (P != null) {
			json.put(KEY_P, P);
		}
		return json;
	}

	protected void copyFrom (BasicCMDUnitReq req) {
		Q = req.Q;
		V = req.V;
		P = req.P;
	}
}
