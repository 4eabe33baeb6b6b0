/*
 * Holds the common envelope of a reply unit (unit kind A, protocol version V, result C and payload
 * array P) and maps it to and from a JSON object keyed by those single letters. readFromJSON
 * overwrites only the fields whose key is present, so defaults survive missing keys. Subclasses
 * call it first and then decode P by position.
 */
package com.melsatra.clientj.camera.cmdunit;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

public class BasicCMDUnitACK {
	private final static String KEY_A = "A";
	private final static String KEY_V = "V";
	private final static String KEY_C = "C";
	private final static String KEY_P = "P";

	/** oblique A, which represent what kind of unit */
	public int          A = 0;
	/** vertical V, which represent the protocol version */
	public int          V = 1;
	/** the connection between client/server state*/
	public ReturnResult C = ReturnResult.OK;

	public JSONArray    P = null;

	public void readFromJSON (JSONObject json) {
		if (json == null) {
			return;
		}
		if (json.has(KEY_A)) {
			A = json.getInt(KEY_A);
		}

		if (json.has(KEY_V)) {
			V = json.getInt(KEY_V);
		}

		if (json.has(KEY_C)) {
			// C travels as the ordinal of ReturnResult, so a number outside the range of values()
			// throws ArrayIndexOutOfBoundsException.
			C = ReturnResult.values()[json.getInt(KEY_C)];
		}

		if (json.has(KEY_P)) {
			P = json.getJSONArray(KEY_P);
		}
	}

	public JSONObject writeToJSON() {
		JSONObject json = new JSONObject();
		json.put(KEY_A, A);
		json.put(KEY_V, V);
		json.put(KEY_C, C.ordinal());
		if (P != null) {
			json.put(KEY_P, P);
		}
		return json;
	}

	/**
	 * Copies references only, so P ends up shared with ack.
	 */
	protected void copyFrom (BasicCMDUnitACK ack) {
		A = ack.A;
		V = ack.V;
		C = ack.C;
		P = ack.P;
	}
}
