/*
 * Finds cameras on the local network in two independent ways. startSearch has the broadcast helper
 * send the discovery unit for a set time and turns each matching reply into a device node for the
 * callback. startListenOnConfig binds a MINA UDP acceptor on the config port, lets
 * NVCameraFinderIOHandler handle incoming datagrams, and starts a timer that ends the listen. The
 * searching flag gates replies: startSearch sets it and stop or onStop clears it, so replies that
 * arrive after either are dropped.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import static com.melsatra.clientj.camera.control.impl.v3.NVCameraConnectHelper.makeBroadcastDiscoveryV2;

import com.belvenix.net.NetviewAddrPair;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryAck;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastDeviceDiscoveryV2Ack;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.shade.org.json.JSONObject;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.DECODE_MODE;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.ENCODE_MODE;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

/**
 * LAN search: broadcasts the discovery unit (Q=8) and reports each camera that answers (A=8);
 * and listens for the "Wi-Fi config done" datagram (Q=9) that a camera broadcasts once it is on the network.
 */
public class NVCameraFinderV3 extends NVCameraBrocasetHelper implements NVCameraFinderInterf {

    private NVCameraFinderCallbackInterf callback;
    /**
     * Device ids put into the discovery unit that onBrocastMessage builds; kept from the latest
     * startSearch.
     */
    private List<String>                 filter;
    private NioDatagramAcceptor          acceptor;
    private Timer                        listenTimer;
    /**
     * Volatile so a change made on the caller's thread is seen by the callbacks when they run on
     * another thread.
     */
    private volatile boolean             searching = false;

    public NVCameraFinderV3(NVCameraFinderCallbackInterf callback) {
        super(NVCameraControlFactory.SEARCH_PORT, NVCameraControlFactory.SEARCH_ADDRESS);
        this.callback = callback;
    }

    @Override
    public void startSearch(int durationInSecond, List<String> filter) {
        // Stored before the broadcast starts, because each broadcast message is built from it in
        // onBrocastMessage.
        this.filter = filter;
        // Set before broadcasting so replies that arrive at once are not dropped by
        // onReciveMessage.
        searching = true;
        brocastMsgToCamera(durationInSecond);
    }

    @Override
    public void startListenOnConfig(int durationInSecond) {
        try {
            acceptor = new NioDatagramAcceptor();
            // The codec filter turns raw datagrams into units before the handler sees them.
            acceptor.getFilterChain().addLast("NVPC", new ProtocolCodecFilter(new NVPMINACodecFactory("Finder UDP", ENCODE_MODE.ENCODER_UDP, DECODE_MODE.DECODER_UDP)));
            acceptor.setHandler(new NVCameraFinderIOHandler(callback));
            acceptor.bind(new InetSocketAddress(NVCameraControlFactory.CONFIG_PORT));
        } catch (IOException e) {
            e.printStackTrace();
            // stop disposes the unbound acceptor; no timer starts and onSearchEnd is not reported
            // for this failure.
            stop();
            return;
        }
        // A new Timer on each call; after durationInSecond seconds (30 gives 30000 ms) it stops
        // listening and then reports onSearchEnd.
        listenTimer = new Timer();
        listenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stop();
                if (callback != null) {
                    callback.onSearchEnd();
                }
            }
        }, durationInSecond * 1000);
    }

    @Override
    public void stop() {
        // Clears searching first so late replies are ignored; stop itself never calls onSearchEnd.
        searching = false;
        if (listenTimer != null) {
            listenTimer.cancel();
            listenTimer = null;
        }
        if (acceptor != null) {
            acceptor.dispose();
            acceptor = null;
        }
    }

    @Override
    protected void onStart() {
        if (callback != null) {
            callback.onSearchStart();
        }
    }

    @Override
    protected void onStop() {
        // The flag check makes onSearchEnd fire at most once per search, and not at all once stop
        // has already cleared it.
        if (searching) {
            searching = false;
            if (callback != null) {
                callback.onSearchEnd();
            }
        }
    }

    @Override
    protected void onReciveMessage(JSONObject jsonObject) {
        // Drops replies outside a search and any unit type other than the discovery reply, such as
        // a Wi-Fi config answer on the same search port.
        if (!searching || CmdUnitConstants.parseUnitType(jsonObject) != CmdUnitConstants.NETVIEW_CT2CA_CLIENT_BROADCAST_DISCOVERY_TO_CAMERA) {
            return;
        }
        NVDeviceNode node = new NVDeviceNode();
        // Version 2 replies also carry Wi-Fi, audio, flip, light and SD card state; other versions
        // fill only id, firmware, address and local key.
        if (CmdUnitConstants.parseUnitVersion(jsonObject) == 2) {
            ClientBroadcastDeviceDiscoveryV2Ack ack = new ClientBroadcastDeviceDiscoveryV2Ack();
            ack.readFromJSON(jsonObject);
            node.serialNumber = ack.deviceID;
            node.currentFirmware = ack.version;
            // Built from the IP and port the camera reports as its listening address, not from the
            // sender of the datagram.
            node.address = NetviewAddrPair.buildAddr(ack.listenIP, ack.listenPort);
            node.localKey = ack.key;
            node.wifiSSID = ack.wifiSSID;
            node.wifiSL = ack.wifiSL;
            node.audio = ack.audio;
            node.flip = ack.flip;
            node.light = ack.light;
            node.sdcard = ack.sdcard;
        } else {
            ClientBroadcastDeviceDiscoveryAck ack = new ClientBroadcastDeviceDiscoveryAck();
            ack.readFromJSON(jsonObject);
            node.serialNumber = ack.deviceID;
            node.currentFirmware = ack.version;
            node.address = NetviewAddrPair.buildAddr(ack.listenIP, ack.listenPort);
            node.localKey = ack.key;
        }
        // Every node found this way is marked as reachable on the local network.
        node.reachable = NVDeviceNode.NodeReachable.LOCAL;
        if (callback != null) {
            callback.onDeviceFound(node);
        }
    }

    @Override
    protected JSONObject onBrocastMessage() {
        // Built fresh on each call from the current filter, as a version 2 discovery unit.
        return makeBroadcastDiscoveryV2(filter).writeToJSON();
    }
}
