/*
 * Type 244 packet carried as a JSON array of ticket, public address, port, optional call type
 * ordinal and SSL port. The body is converted using the platform default charset.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.tran.CALL_TYPE;

import org.json.JSONArray;

public class CT2A_ALLOC_TRANSFER_ACKPKT extends NetviewAbstractPacket {

	public String ticket ;
	public String publicAddr;
	public int publicPort;
	public CALL_TYPE callType;
	public int publicSSLPort;
	
	public CT2A_ALLOC_TRANSFER_ACKPKT() {
		super(244);
	}
	
	public CT2A_ALLOC_TRANSFER_ACKPKT(String ticket, String publicAddr, int publicPort, CALL_TYPE callType, int publicSSLPort) {
		super(244);
		this.ticket = ticket;
		this.publicAddr = publicAddr;
		this.publicPort = publicPort;
		this.callType = callType;
		this.publicSSLPort = publicSSLPort;
	}
	
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		// Indexes 0 to 2 are required, and a missing one throws, which makes decode return false.
		// Indexes 3 and 4 are read only when present.
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		ticket = ja.getString(0);
		publicAddr = ja.getString(1);
		publicPort = ja.getInt(2);
		if (ja.length() > 3) {
			// The call type travels as an ordinal, so both ends need the same CALL_TYPE order. An
			// out-of-range value throws, and decode then returns false.
			this.callType = CALL_TYPE.values()[ja.getInt(3)];
		}
		if (ja.length() > 4) {
			publicSSLPort = ja.getInt(4);
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(ticket).put(publicAddr).put(publicPort);
		// The ordinal is appended only when callType is set.
		if (callType != null) {
			ja.put(callType.ordinal());
		}
		ja.put(publicSSLPort);
		String js = ja.toString();
		return  js.getBytes();
	}

}
