/*
 * Request that sets a camera's alert flag: the camera id and a boolean follow the credentials as
 * slots 2 and 3 of the shared JSON array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraAlertReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public boolean alertOn;

	public ClientSetCameraAlertReqPkt() {
		super(0x82);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		// The camera slots are read only after the credential decode reports success.
		if (res) {
			cameraID = array.getString(2);
			alertOn = array.getBoolean(3);
			res = true;
		}

		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		array.put(alertOn);
		return array.toString().getBytes();
	}
}
