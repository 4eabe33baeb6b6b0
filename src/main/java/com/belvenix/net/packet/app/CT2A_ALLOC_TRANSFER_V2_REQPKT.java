/*
 * Type 265 packet: the type 243 request fields plus a transfer mode, sent as a JSON array with the
 * mode ordinal at index 4.
 */
package com.belvenix.net.packet.app;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2A_ALLOC_TRANSFER_V2_REQPKT extends NetviewAbstractPacket {
	public String username;
	public String cameraId;
	public int taskType; 
	public String key; 
	public TRANS_MODE mode;
	
	public CT2A_ALLOC_TRANSFER_V2_REQPKT() {
		super(265);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		this.username = ja.getString(0);
		this.cameraId = ja.getString(1);
		this.taskType = ja.getInt(2);
		this.key = ja.getString(3);
		// The mode index 4 is required here. An absent or out-of-range value throws, and decode
		// then returns false.
		this.mode = TRANS_MODE.values()[ja.getInt(4)];
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(this.username).put(this.cameraId).put(this.taskType).put(this.key).put(this.mode.ordinal());
		String js = ja.toString();
		return js.getBytes();
	}

	/**
	 * Sent by ordinal (AUDIO 0, VIDEO 1, COMMAND 2, AUDIO_VIDEO 3), so reordering or inserting
	 * constants changes the wire values.
	 */
	public static enum TRANS_MODE {
		AUDIO,
		VIDEO,
		COMMAND,
		AUDIO_VIDEO;
	}
}
