/*
 * Decodes a session-stop request whose JSON array body holds the close reason as an enum ordinal
 * at index 0.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CA2T_STOP_TRANSESSION_REQPKT extends NetviewAbstractPacket {
	public DOORBELL_SESSION_CLOSE_REASON reason;

	public enum DOORBELL_SESSION_CLOSE_REASON {
		CLIENT_NOT_LOGIN, THREE_MINS_TIMEOUT
	}

	public CA2T_STOP_TRANSESSION_REQPKT() {
		super(257);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		// Example: [1] gives THREE_MINS_TIMEOUT; an index outside the enum throws and aborts
		// decoding.
		reason = DOORBELL_SESSION_CLOSE_REASON.values()[ja.getInt(0)];
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
