/*
 * Request that sets a camera's audio flag: the camera id and a boolean follow the credentials as
 * slots 2 and 3 of the shared JSON array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraAudioOnReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public boolean audioOn;

	public ClientSetCameraAudioOnReqPkt() {
		super(0x93);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		// Slots 2 and 3 are read only once the inherited credential decode returns true.
		if (res) {
			cameraID = array.getString(2);
			audioOn = array.getBoolean(3);
			res = true;
		}

		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		array.put(audioOn);
		return array.toString().getBytes();
	}
}
