/*
 * Carries a login result as a JSON array: a success flag and, optionally, the failure reason as an
 * ordinal of LOGIN_FAILURE_REASON.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2T_LOGIN_ACKPKT extends NetviewAbstractPacket {
	public boolean isSucc;
	public LOGIN_FAILURE_REASON failureReason = LOGIN_FAILURE_REASON.SUCCESS;

	public CT2T_LOGIN_ACKPKT() {
		super(237);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		isSucc = ja.getBoolean(0);
		// The reason is optional on decode; if it is absent, failureReason keeps its current
		// value, which is SUCCESS for a new packet. Example: [false,1] gives ALREADY_LOGIN.
		if (ja.length() > 1) {
			failureReason = LOGIN_FAILURE_REASON.values()[ja.getInt(1)];
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		// Encoding always writes both elements, for example [true,0] for a default success.
		ja.put(isSucc).put(failureReason.ordinal());
		return ja.toString().getBytes();
	}

	public CT2T_LOGIN_ACKPKT setSucc(boolean isSucc) {
		this.isSucc = isSucc;
		return this;
	}

	public CT2T_LOGIN_ACKPKT setFailureReason(LOGIN_FAILURE_REASON failureReason) {
		this.failureReason = failureReason;
		return this;
	}

	public boolean getSucc() {
		return isSucc;
	}
}
