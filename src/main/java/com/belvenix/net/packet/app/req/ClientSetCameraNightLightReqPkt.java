/*
 * Request carrying a camera id and an integer night-light status as slots 2 and 3, after the
 * credentials written by the parent class.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraNightLightReqPkt extends
		ClientAbstractRequestPkt {

	public String cameraID;
	public int nightLightStatus;
	public ClientSetCameraNightLightReqPkt() {
		super(0xC1);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		// Slots 2 and 3 must be present, since org.json throws when an index is missing.
		super.doDecode(packet);
		cameraID = array.getString(2);
		nightLightStatus = array.getInt(3);
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID).put(nightLightStatus);
		return array.toString().getBytes();
	}
}
