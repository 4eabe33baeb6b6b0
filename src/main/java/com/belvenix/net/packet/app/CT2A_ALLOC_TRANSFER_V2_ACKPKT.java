/*
 * Type 266 packet: a JSON object holding a callType ordinal and a "param" array. Each array entry
 * has ticket, addr, port and type, which map one to one onto TicketInfo.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.tran.CALL_TYPE;
import com.belvenix.net.ticket.TicketInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CT2A_ALLOC_TRANSFER_V2_ACKPKT  extends NetviewAbstractPacket {
	public CALL_TYPE callType;
	public List<TicketInfo> list;
	
	public CT2A_ALLOC_TRANSFER_V2_ACKPKT() {
		super(266);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONObject jo = new JSONObject(new String(packet.bodyBuf));
		this.callType = CALL_TYPE.values()[jo.getInt("callType")];
		// Decoding always replaces list with a new list, so entries from a previous decode do not
		// carry over.
		this.list = new LinkedList<>();
		JSONArray ja = jo.getJSONArray("param");
		for (int i=0; i<ja.length(); i++) {
			JSONObject param = ja.getJSONObject(i);
			TicketInfo info = new TicketInfo().setTicket(param.getString("ticket"))
					.setAddr(param.getString("addr"))
					.setPort(param.getInt("port"))
					.setType(param.getInt("type"));
			this.list.add(info);
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONObject jo = new JSONObject();
		// Both callType and list must be non-null. Otherwise the exception makes encode return
		// null.
		jo.put("callType", this.callType.ordinal());
		JSONArray ja = new JSONArray();
		for (TicketInfo info : this.list) {
			JSONObject param = new JSONObject().put("ticket", info.getTicket())
					.put("addr", info.getAddr()).put("port", info.getPort())
					.put("type", info.getType());
			ja.put(param);
		}
		jo.put("param", ja);
		return jo.toString().getBytes();
	}

}
