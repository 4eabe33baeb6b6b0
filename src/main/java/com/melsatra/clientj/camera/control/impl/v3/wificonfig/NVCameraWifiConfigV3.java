/*
 * Sends a Wi-Fi config unit built from a key, action and value through the broadcast helper for a
 * set time, and reports each camera that answers with the config reply. brocastConfigToCamera is
 * the entry point, because it stores the unit that onBrocastMessage returns for each broadcast.
 * Each reply becomes a local device node, passed to the callback together with the raw reply; the
 * start and stop of the broadcast go to the callback's start and configStop.
 */
package com.melsatra.clientj.camera.control.impl.v3.wificonfig;

import static com.melsatra.clientj.camera.control.impl.v3.NVCameraConnectHelper.makeClientBroadcastWifiConfig;

import com.belvenix.net.NetviewAddrPair;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.cmdunit.req.ClientBroadcastWifiConfigReq;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraBrocasetHelper;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

/**
 * Wi-Fi config by QR code: broadcasts the config unit (Q=12, e.g. config.keyid equal <keyid>);
 * the camera that took this config answers (A=12) with its serial number, address, local key and firmware.
 */
public class NVCameraWifiConfigV3 extends NVCameraBrocasetHelper {

    private NVCameraWificonfigCallback   callback;
    /**
     * Null until brocastConfigToCamera runs; replaced on each call.
     */
    private ClientBroadcastWifiConfigReq configReq;

    public NVCameraWifiConfigV3(NVCameraWificonfigCallback callback) {
        super(NVCameraControlFactory.SEARCH_PORT, NVCameraControlFactory.SEARCH_ADDRESS);
        this.callback = callback;
    }

    public void brocastConfigToCamera(int waitInSecond, String key, String action, String value) {
        // Stored before broadcasting because the helper asks onBrocastMessage for the message it
        // sends.
        configReq = makeClientBroadcastWifiConfig(key, action, value);
        brocastMsgToCamera(waitInSecond);
    }

    @Override
    protected void onStart() {
        if (callback != null) {
            callback.start();
        }
    }

    /**
     * Reports configStop on every stop, with no flag guard.
     */
    @Override
    public void onStop() {
        if (callback != null) {
            callback.configStop();
        }
    }

    @Override
    protected void onReciveMessage(JSONObject jsonObject) {
        // Only config replies pass; discovery replies seen on the same port are dropped.
        if (CmdUnitConstants.parseUnitType(jsonObject) != CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_CAMERA_WIFI_CONFIG) {
            return;
        }
        ClientBroadcastWiFiConfigAck ack = new ClientBroadcastWiFiConfigAck();
        ack.readFromJSON(jsonObject);
        NVDeviceNode node = new NVDeviceNode();
        // Only id, address, local key and firmware go into the node; the full reply is passed to
        // the callback alongside it.
        node.serialNumber = ack.deviceID;
        node.address = NetviewAddrPair.buildAddr(ack.listenIP, ack.listenPort);
        node.localKey = ack.localKey;
        node.currentFirmware = ack.version;
        node.reachable = NVDeviceNode.NodeReachable.LOCAL;
        if (callback != null) {
            callback.configScuessComplete(node, ack);
        }
    }

    @Override
    protected JSONObject onBrocastMessage() {
        return configReq.writeToJSON();
    }
}
