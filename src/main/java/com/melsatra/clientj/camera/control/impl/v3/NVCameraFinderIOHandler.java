/*
 * Apache MINA handler used while finding cameras: it logs every received packet and, for type-200
 * command packets, scans the units for type 9. For each such unit it reports the device ID and
 * SSID to the finder callback. Every other packet and unit type is only logged.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.req.CameraBroadcastWiFiConfigSucceedReq;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.shade.org.json.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class NVCameraFinderIOHandler extends IoHandlerAdapter {

    private NVCameraFinderCallbackInterf   callback;

    public NVCameraFinderIOHandler(NVCameraFinderCallbackInterf _callback) {
        callback = _callback;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        cause.printStackTrace();
        // Errors are only printed; unlike the control handler, this one neither closes the session
        // nor tells a callback.
        super.exceptionCaught(session, cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        NetviewPacket pkt = (NetviewPacket) message;

        int type = pkt.head.getHeadType();
        System.out.println("Recv:" + type + ",\t" + session.getRemoteAddress().toString() + ",\t" + new String(pkt.bodyBuf));

        if (type == 200) {
            CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
            if (cmdpkt.decode(pkt)) {
                // Handle CMD Unit
                if (cmdpkt.jsonArray != null) {

                    for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
                        JSONObject jsonObject = cmdpkt.jsonArray.getJSONObject(i);

                        // Each unit in the array is checked on its own, so one packet can report
                        // several configuration successes.
                        int cmdType = CmdUnitConstants.parseUnitType(jsonObject);
                        switch (cmdType) {
                        case 9:

                            System.out.println("CameraBroadcastConfigSucc..");
                            if (callback != null) {

                                // The unit is parsed only when a callback exists, since its fields
                                // serve no other purpose here.
                                CameraBroadcastWiFiConfigSucceedReq req = new CameraBroadcastWiFiConfigSucceedReq();
                                req.readFromJSON(jsonObject);
                                callback.onConfigSucc(req.deviceID, req.ssid);
                            }

                            break;

                        default:
                            break;
                        }
                    }
                }
            }
        }
        super.messageReceived(session, message);
    }
}
