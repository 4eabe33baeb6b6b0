/*
 * Sends or reads one boolean, enableConversation, as a one-element JSON array body such as
 * [false].
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2T_CALL_CONTROL_REQPKT extends NetviewAbstractPacket {

	public boolean enableConversation;
	
	public CT2T_CALL_CONTROL_REQPKT() {
		super(256);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		// Only index 0 is read; a missing or non-boolean element makes getBoolean throw
		// JSONException.
		enableConversation = ja.getBoolean(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(enableConversation);
		return ja.toString().getBytes();
	}

}
