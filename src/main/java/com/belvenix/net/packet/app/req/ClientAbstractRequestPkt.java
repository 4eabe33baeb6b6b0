/*
 * Decodes and builds a request body that is a JSON array with username at slot 0 and password at
 * slot 1. Subclasses call these methods first, then read or append their own slots from index 2 on
 * through the shared array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public abstract class ClientAbstractRequestPkt extends
		NetviewAbstractPacket {

	public String username;
	public String password;
	protected JSONArray array;

	public ClientAbstractRequestPkt(int comid) {
		super(comid);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		array = new JSONArray(new String(packet.bodyBuf));
		username = array.getString(0);
		password = array.getString(1);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// A fresh array on each encode means repeated encodes never carry over slots from an
		// earlier call.
		array = new JSONArray();
		array.put(username);
		array.put(password);
		return null;
	}
}
