/*
 * Adds a camera id at slot 2 and an integer task type at slot 3 to the credential array, and
 * subclasses can append further slots after these.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public abstract class ClientLinkRequestPkt extends
		ClientAbstractRequestPkt {

	public String cameraId;
	public int taskType;

	public ClientLinkRequestPkt(int comid) {
		super(comid);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraId = array.getString(2);
		taskType = array.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraId).put(taskType);
		return array.toString().getBytes();
	}
}
