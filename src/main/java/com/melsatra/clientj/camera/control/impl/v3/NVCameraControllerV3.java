/*
 * Drives one camera connection over a MINA TCP session, either straight to the camera on the LAN
 * or through a transfer server. The transfer route uses a ticket fetched from the app server or
 * supplied by the caller. connectMedia, connectMediaV2 and connectRing store the task and time
 * range, pick a route and call doConnect. doConnect opens the socket if needed, logs in to the
 * transfer server and waits for the IO handler to flag the session ready, then writes a command
 * packet built for the task type. The ioConnector, ioSession and ioHandler fields hold the single
 * live connection that every send method shares, and the handler's connection type is what later
 * branches test.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import static com.melsatra.clientj.camera.control.impl.v3.NVCameraConnectHelper.*;

import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.belvenix.net.packet.tran.CT2T_CALL_CONTROL_REQPKT;
import com.belvenix.net.packet.tran.CT2T_LOGIN_REQPKT;
import com.belvenix.net.ticket.TranTicketA2C;
import com.belvenix.nvs.ssl.SSLClientContextGenerator;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf.NVStreamCounterResultFormat;
import com.melsatra.clientj.camera.control.impl.NVStreamCountTask;
import com.melsatra.clientj.camera.control.impl.v1.net.RequestMaker;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelTaskType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_DATA_PKT;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo.NVCameraPluginType;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.DECODE_MODE;
import com.melsatra.nvs.minaprots.NVPMINACodecFactory.ENCODE_MODE;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class NVCameraControllerV3 implements NVCameraControllerInterf, NVCameraControlIOHandlerCallbackInterf {

    /**
     * The LAN attempt waits 5 seconds, far less than the 30 seconds allowed for a transfer socket,
     * so a failed LAN try falls back quickly.
     */
    private static final int CONNECT_TIMEOUT_CAMERA_TCPLAN_IN_SECOND = 5;
    private static final int CONNECT_TIMEOUT_APP_IN_SECOND = 30;
    private static final int CONNECT_TIMEOUT_TRAN_IN_SECOND = 30;
    /**
     * Works out to 45 seconds (30 + 15). It is the limit given to waitForTranSessionReady after
     * the transfer login.
     */
    private static final int WAIT_CAMERA_TIMEOUT_TRAN_IN_SECOND = (CONNECT_TIMEOUT_APP_IN_SECOND + 15);
    /**
     * Stores a TASK_TYPE ordinal, set by the connect methods. doConnect compares it with TASK_TYPE
     * ordinals to choose which units go into the command packet.
     */
    private int taskType = TASK_TYPE.TASK_TYPE_UNKNOWN.ordinal();
    /**
     * Set by doConnect for live, replay and download tasks and reused by changeChannel. If
     * changeChannel runs before any connect, it sends UNKNOWN.
     */
    private NVMediaChannelTaskType channelTaskType = NVMediaChannelTaskType.UNKNOWN;
    /**
     * Requested media types mapped to their levels, passed unchanged into the select-channel unit.
     * It is null for the Wi-Fi config task.
     */
    private Map<NVMediaChannelMediaType, Integer> typeAndLevel = null;
    /**
     * Start and end of the requested range in seconds. The public methods take milliseconds and
     * divide by 1000, so 90500 becomes 90.
     */
    private Long startTime = 0L;
    private Long endTime = 0L;

    /**
     * Each connect attempt replaces the connector, session and handler together.
     * getCurrnetConnectionType reads the route from whichever handler is current.
     */
    private IoConnector ioConnector;
    private IoSession ioSession;
    private NVCameraControlCallbackInterf controlCallback;
    private NVUserCredential userCredential;
    private NVDeviceNode deviceNode;
    private NVKeyManager keyManager;
    private TranTicketA2C ticket;
    private NVCameraControlIOHandler ioHandler;
    /**
     * Volatile because connect and close callers write it while onConnectionLost, invoked through
     * the IO handler callback, reads it.
     */
    private volatile boolean running = false;
    /**
     * Created by setCounter and stopped by closeConnection or by a later setCounter.
     */
    private NVStreamCountTask countTask;
    /**
     * Its username goes into the LAN login unit only when keyManager returned no stored
     * credential.
     */
    private static final NVUserCredential dummyUserCredential = new NVUserCredential();
    /**
     * Stays null until useSSLConnect runs. It is passed to every RequestMaker ticket request.
     */
    private SSLClientContextGenerator sslContextGenerator;
    static {
        dummyUserCredential.username = "localuser";
        dummyUserCredential.passhash = "nope";
        dummyUserCredential.userID = 0L;
        dummyUserCredential.email = "xx@xx.xx";
    }

    /**
     * Loads the credential once. A null credential blocks both app-server ticket paths but not the
     * LAN route.
     */
    public NVCameraControllerV3(NVKeyManager keyManager,
            NVCameraControlCallbackInterf callbackInterf,
            NVDeviceNode deviceNode) {
        this.keyManager = keyManager;
        controlCallback = callbackInterf;
        this.deviceNode = deviceNode;
        userCredential = this.keyManager.loadUserCredential();
    }

    /**
     * Parses deviceNode.address and tries a plain TCP connection for up to 5 seconds. It returns
     * true only when a session is obtained.
     */
    private boolean connectToTCPLan() {
        NetviewAddrPair addrs = NetviewAddrPair.getInstance(deviceNode.address);
        if (addrs != null) {
            System.out.println("Try TCP-LAN:" + addrs.toString());
            try {
                // Uses one IO processor thread. The TCP codec filter named NVPC converts packets
                // to and from bytes on the session.
                ioConnector = new NioSocketConnector(1);
                ioHandler = new NVCameraControlIOHandler(controlCallback, NVCameraConnectionType.TCP_LAN, this);
                ioConnector.setHandler(ioHandler);
                ioConnector.getFilterChain().addLast("NVPC", new ProtocolCodecFilter(new NVPMINACodecFactory("TDC TCP", ENCODE_MODE.ENCODER_TCP, DECODE_MODE.DECODER_TCP)));
                ConnectFuture connectFuture = ioConnector.connect(new InetSocketAddress(addrs.addr, addrs.port));
                // A timeout and a completed future without a session both fall through to the
                // teardown below.
                if (connectFuture.awaitUninterruptibly(CONNECT_TIMEOUT_CAMERA_TCPLAN_IN_SECOND, TimeUnit.SECONDS)) {
                    ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        return true;
                    }
                }
                // The handler is cleared as well, so getCurrnetConnectionType reports UNKNOWN
                // after a failed LAN attempt.
                ioConnector.dispose(false);
                ioConnector = null;
                ioHandler = null;
                ioSession = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("TCP-LAN target address invalid..");
        }
        return false;
    }

    
    /**
     * Asks the app server for a transfer allocation in the given mode and returns the raw ack
     * without connecting. It returns null when the server address does not parse or no credential
     * was loaded.
     */
    @Override
    public CT2A_ALLOC_TRANSFER_V2_ACKPKT getTickectFromAPPServer(TRANS_MODE mode, int taskType) {
        NetviewAddrPair addrs = NetviewAddrPair.getInstance(deviceNode.serverAddr);
        CT2A_ALLOC_TRANSFER_V2_ACKPKT ackpkt = null;
        if (addrs != null && userCredential != null) {
            System.out.println("Try TCP-TRAN, server:" + addrs.toString());
            RequestMaker rm = new RequestMaker(addrs);
            // Passes the SSL generator, which stays null unless useSSLConnect was called.
            ackpkt = rm.doTCPTran3(userCredential.username, deviceNode.serialNumber, taskType, deviceNode.key, mode, sslContextGenerator);
        }
        return ackpkt;
    }

    
    /**
     * Fetches a ticket from the app server with the stored taskType, decodes it and connects to
     * the public transfer address from the ack. It fails when the address, credential or ack is
     * missing.
     */
    private boolean getTickectAndConnectToTCPTran() {
        NetviewAddrPair addrs = NetviewAddrPair.getInstance(deviceNode.serverAddr);
        if (addrs != null && userCredential != null) {
            System.out.println("Try TCP-TRAN, server:" + addrs.toString());
            RequestMaker rm = new RequestMaker(addrs);
            // Reads the taskType field, so a connect method must have stored it before this runs.
            CT2A_ALLOC_TRANSFER_ACKPKT ack = rm.doTCPTran2(userCredential.username, deviceNode.serialNumber, taskType, deviceNode.key, sslContextGenerator);
            if (ack == null) {
                return false;
            }
            // The ticket arrives encoded and is decoded with the device key bytes. The decoded
            // ticket stays in the field for sendTranServerLogin.
            ticket = new TranTicketA2C(TranTicketA2C.decode(ack.ticket, deviceNode.key.getBytes()));
            System.out.println("TranSessionAllocACK:" + ack.publicAddr + ":" + ack.publicPort + ", ticket:" + ticket.rawdata);
            return connectToTCPTran(NVCameraConnectionType.TCP_TRAN, ack.publicAddr, ack.publicPort);
        } else {
            System.out.println("TCP-TRAN target address or credential invalid..");
        }
        return false;
    }

    /**
     * Connects to a transfer endpoint and tags the new handler with the given type. That tag, not
     * the caller's intent, decides later branches in doConnect.
     */
    private boolean connectToTCPTran(NVCameraConnectionType type, String addr, int port) {
        NetviewAddrPair addrs = new NetviewAddrPair(addr, port);
        try {
            ioConnector = new NioSocketConnector(1);
            ioHandler = new NVCameraControlIOHandler(controlCallback, type, this);
            ioConnector.setHandler(ioHandler);
            ioConnector.getFilterChain().addLast("NVPC", new ProtocolCodecFilter(new NVPMINACodecFactory("TDC TCP", ENCODE_MODE.ENCODER_TCP, DECODE_MODE.DECODER_TCP)));
            ConnectFuture connectFuture = ioConnector.connect(new InetSocketAddress(addrs.addr, addrs.port));
            if (connectFuture.awaitUninterruptibly(CONNECT_TIMEOUT_TRAN_IN_SECOND, TimeUnit.SECONDS)) {
                ioSession = connectFuture.getSession();
                if (ioSession != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs ticket to be set first. The MINA write is asynchronous, so success is learned only
     * through ioHandler.tranSessionReady.
     */
    private void sendTranServerLogin() {
        CT2T_LOGIN_REQPKT req = new CT2T_LOGIN_REQPKT();
        req.clientID = userCredential.username;
        req.ticket = ticket.rawdata;
        if (ioSession != null) {
            ioSession.write(req.encode());
        }
    }

    private boolean waitForTranSessionReady(int timeoutInSecond) {
        // Polls every 500 ms, two polls per second. A timeout of 45 gives 90 polls, about 45
        // seconds.
        int total = timeoutInSecond * (1000 / 500);
        for (int count = 0; count < total; ) {
            try {
                // A missing session ends the wait at once with false.
                if (ioSession != null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is swallowed and still counts as one poll.
                        e.printStackTrace();
                    }
                    if (ioHandler != null && ioHandler.tranSessionReady) {
                        return ioHandler.tranSessionReady;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            count++;
        }
        return false;
    }

    /**
     * Opens the route if needed, then builds the task packet, performs the transfer readiness
     * handshake and writes the packet. hasTikect means the caller already tried a ticket
     * connection, so no new ticket is fetched here.
     */
    private boolean doConnect(NVCameraConnectionType connectionType, boolean hasTikect) {
        if (connectionType == NVCameraConnectionType.TCP_LAN) {
            if (!connectToTCPLan()) {
                // A failed LAN attempt falls back to fetching a ticket only when the caller has
                // none.
                if (!hasTikect && !getTickectAndConnectToTCPTran()) {
                    return false;
                }
            }
        } else if (connectionType == NVCameraConnectionType.TCP_TRAN) {
            if (!hasTikect && !getTickectAndConnectToTCPTran()) {
                return false;
            }
        } else if (connectionType == NVCameraConnectionType.TCP_TRAN_RING) {
            // the ring session is already connected and logged in by the caller
        } else {
            // Any other requested type is rejected before anything is sent.
            return false;
        }
         
        // Branches below test the route reported by ioHandler, not the connectionType argument. A
        // LAN request that fell back to transfer therefore gets the transfer packet.
        CT2CA_CMD_PKT pkt = null;
        if (taskType == TASK_TYPE.TASK_TYPE_LIVING.ordinal()) {
            channelTaskType = NVMediaChannelTaskType.LIVE;
            if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_LAN) {
                pkt = new CT2CA_CMD_PKT();
                // LAN packets put a login unit before the channel selection. Transfer packets
                // leave it out because sendTranServerLogin handles login on those routes.
                pkt.jsonArray = new JSONArray()
                        .put(makeLoginUnit(deviceNode, userCredential == null ? dummyUserCredential.username
                                : userCredential.username).writeToJSON())
                        .put(makeSelectChannelv2Unit(NVMediaChannelTaskType.LIVE, typeAndLevel, startTime, endTime).writeToJSON())
                        .put(makeListPluginsUnit(null, null).writeToJSON());
            } else if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN || getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN_RING) {
                pkt = new CT2CA_CMD_PKT();
                // Live over transfer or ring sends only the plugin listing, with no select-channel
                // unit.
                pkt.jsonArray = new JSONArray()
                        .put(makeListPluginsUnit(null, null).writeToJSON());
            }
        } else if (taskType == TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
            channelTaskType = NVMediaChannelTaskType.REPLAY;
            if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_LAN) {
                pkt = new CT2CA_CMD_PKT();
                pkt.jsonArray = new JSONArray()
                        .put(makeLoginUnit(deviceNode, userCredential == null ? dummyUserCredential.username
                                : userCredential.username).writeToJSON())
                        .put(makeSelectChannelv2Unit(NVMediaChannelTaskType.REPLAY, typeAndLevel, startTime, endTime).writeToJSON());
            } else if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN || getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN_RING) {
                pkt = new CT2CA_CMD_PKT();
                pkt.jsonArray = new JSONArray()
                        .put(makeSelectChannelv2Unit(NVMediaChannelTaskType.REPLAY, typeAndLevel, startTime, endTime).writeToJSON());
            }
        } else if (taskType == TASK_TYPE.TASK_TYPE_DOWNLOAD.ordinal()) {
            channelTaskType = NVMediaChannelTaskType.DOWNLOAD;
            // For download only TCP_TRAN gets a packet. On a ring route pkt stays null and nothing
            // is written after readiness.
            if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_LAN) {
                pkt = new CT2CA_CMD_PKT();
                pkt.jsonArray = new JSONArray()
                        .put(makeLoginUnit(deviceNode, userCredential == null ? dummyUserCredential.username
                                : userCredential.username).writeToJSON())
                        .put(makeSelectChannelv2Unit(NVMediaChannelTaskType.DOWNLOAD, typeAndLevel, startTime, endTime).writeToJSON());
            } else if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN) {
                pkt = new CT2CA_CMD_PKT();
                pkt.jsonArray = new JSONArray()
                        .put(makeSelectChannelv2Unit(NVMediaChannelTaskType.DOWNLOAD, typeAndLevel, startTime, endTime).writeToJSON());
            }
        } else if (taskType == TASK_TYPE.TASK_TYPE_CONFIG_WIFI.ordinal()) {
            // Wi-Fi config sends just the login unit over LAN. Over transfer pkt stays null.
            if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_LAN) {
                pkt = new CT2CA_CMD_PKT();
                pkt.jsonArray = new JSONArray()
                        .put(makeLoginUnit(deviceNode, userCredential == null ? dummyUserCredential.username
                                : userCredential.username).writeToJSON());
            } else if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN) {

            }
        }
        try {
            // LAN skips the readiness wait. TCP_TRAN sends the login and then waits, while ring
            // only waits because the login went out earlier.
            if (getCurrnetConnectionType() != NVCameraConnectionType.TCP_LAN) {
                if (getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN) {
                    sendTranServerLogin();
                    if (!waitForTranSessionReady(WAIT_CAMERA_TIMEOUT_TRAN_IN_SECOND)) {
                        return false;
                    }
                } else if(getCurrnetConnectionType() == NVCameraConnectionType.TCP_TRAN_RING){
                    if (!waitForTranSessionReady(WAIT_CAMERA_TIMEOUT_TRAN_IN_SECOND)) {
                        return false;
                    }
                } else {
                    // Reached when the handler reports UNKNOWN. For example, in connectMediaV2
                    // with a failed LAN attempt and hasTikect true, the handler was cleared and
                    // the result is false.
                    return false;
                }
            }
            // A null pkt still counts as a successful connect.
            if (pkt != null) {
                ioSession.write(pkt.encode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores the task and range, then chooses the LAN-first or transfer-only route. Ticket
     * fetching is left to doConnect.
     */
    @Override
    public boolean connectMedia(int taskType,
            Map<NVMediaChannelMediaType, Integer> typeAndLevel,
            Long startTime, Long stopTime) {
        this.taskType = taskType;
        this.typeAndLevel = typeAndLevel;
        // Null times keep the previous values, whereas changeChannel resets them to 0.
        if (startTime != null) {
            this.startTime = startTime / 1000L;
        }
        if (stopTime != null) {
            this.endTime = stopTime / 1000L;
        }
        running = true;

        // UPnP, LOCAL or BOTH_CLOUD_LOCAL reachability tries the LAN first with transfer as the
        // fallback. Any other device goes straight to transfer.
        if (deviceNode.upnpEnabled
                || deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.LOCAL.ordinal()
                || deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL.ordinal()) {
            return doConnect(NVCameraConnectionType.TCP_LAN, false);
        } else {
            return doConnect(NVCameraConnectionType.TCP_TRAN, false);
        }
    }
    
    /**
     * Reuses connectMedia with the Wi-Fi config task, which sends only a login unit over LAN.
     */
    @Override
    public boolean connectConfig() {
        return this.connectMedia(TASK_TYPE.TASK_TYPE_CONFIG_WIFI.ordinal(), null, 0L, 0L);
    }

    @Override
    public void closeConnection() {
        // Clearing running first means a loss callback arriving during the close does not start
        // the transfer retry in onConnectionLost.
        running = false;
        if (countTask != null) {
            countTask.stop();
            countTask = null;
        }
        if (ioSession != null) {

            // close(false) lets queued writes flush before closing. The wait then blocks until the
            // session has fully closed.
            ioSession.close(false);

            ioSession.getCloseFuture().awaitUninterruptibly();

            ioSession = null;
        }
        if (ioConnector != null) {
            // The connector is disposed after the session, so the close above completes on a
            // still-active connector.
            ioConnector.dispose();
            ioConnector = null;
        }
    }

    @Override
    public NVCameraConnectionType getCurrnetConnectionType() {
        // Reports UNKNOWN before any attempt or after a failed LAN attempt, since either case
        // leaves no handler.
        return ioHandler == null ? NVCameraConnectionType.UNKNOWN : ioHandler.connectionType;
    }

    @Override
    public List<NVCameraChannelInfo> getCurrentChannelInfos() {
        // Returns the handler's own list, or null when there is no handler.
        return ioHandler == null ? null : ioHandler.currentChannels;
    }

    /**
     * The return value only says a session existed to queue the request on. Channel results arrive
     * asynchronously.
     */
    @Override
    public boolean readChannels() {
        if (ioSession == null) {
            return false;
        }
        CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
        cmdpkt.jsonArray = new JSONArray()
                .put(makeListChannelsUnit().writeToJSON());
        ioSession.write(cmdpkt.encode());
        return true;
    }

    @Override
    public boolean readPlugins(List<Integer> channelIDs, List<NVCameraPluginType> pluginTypes) {
        if (ioSession == null) {
            return false;
        }
        CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
        cmdpkt.jsonArray = new JSONArray()
                .put(makeListPluginsUnit(channelIDs, pluginTypes).writeToJSON());
        ioSession.write(cmdpkt.encode());
        return true;
    }

    @Override
    public boolean writeMediaFrame(NVCameraMediaFrame mediaFrame) {
        if (ioSession == null) {
            return false;
        }
        CT2CA_DATA_PKT datapkt = new CT2CA_DATA_PKT();
        datapkt.mediaFrame = mediaFrame;
        ioSession.write(datapkt.encode());
        return true;
    }

    @Override
    public boolean writePluginInfo(NVCameraPluginInfo pluginInfo) {
        if (ioSession == null) {
            return false;
        }
        List<NVCameraPluginInfo> list = new ArrayList<>();
        list.add(pluginInfo);

        CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
        cmdpkt.jsonArray = new JSONArray()
                .put(makeSetPluginsUnit(list).writeToJSON());
        ioSession.write(cmdpkt.encode());
        return true;
    }

    @Override
    public boolean changeChannel(Map<NVMediaChannelMediaType, Integer> typeAndLevel,
            Long startTime, Long stopTime) {
        if (startTime != null) {
            this.startTime = startTime / 1000L;
        } else {
            this.startTime = 0L;
        }
        if (stopTime != null) {
            this.endTime = stopTime / 1000L;
        } else {
            this.endTime = 0L;
        }
        CT2CA_CMD_PKT pkt = new CT2CA_CMD_PKT();
        pkt.jsonArray = new JSONArray()
                .put(makeSelectChannelv2Unit(channelTaskType, typeAndLevel, this.startTime, this.endTime).writeToJSON());
        if (ioSession != null) {
            ioSession.write(pkt.encode());
            return true;
        }
        return false;
    }

    @Override
    public void setCounter(int periodInSecond,
            NVStreamCounterResultFormat format,
            boolean totalCounterOn,
            boolean videoCounterOn,
            boolean audioCounterOn) {
        if (countTask != null) {
            countTask.stop();
        }
        countTask = new NVStreamCountTask(controlCallback);
        countTask.start(periodInSecond, format, totalCounterOn, videoCounterOn, audioCounterOn);
        if (ioHandler != null) {
            ioHandler.setCounters(countTask.videoCounter, countTask.audioCounter, countTask.totalCounter);
        }
    }

    @Override
    public void setAudioDirection(NVCameraAudioDirection direction) {
        CT2CA_CMD_PKT pkt = new CT2CA_CMD_PKT();
        pkt.jsonArray = new JSONArray()
                .put(makeUpdateAudioDirection(direction).writeToJSON());
        if (ioSession != null) {
            ioSession.write(pkt.encode());
        }
    }

    @Override
    public void onConnectionOpen(NVCameraConnectionType connectionType) {
        if (controlCallback != null) {
            controlCallback.onConnectionEstablished(connectionType);
        }
    }

    @Override
    public void onErrorHappend() {
        if (controlCallback != null) {
            controlCallback.onErrorHappend();
        }
    }

    @Override
    public void onConnectionLost() {
        if (ioHandler != null && running && (ioHandler.connectionType == NVCameraConnectionType.TCP_LAN)) {
            if (doConnect(NVCameraConnectionType.TCP_TRAN, false)) {
                return;
            }
        }
        if (controlCallback != null) {
            controlCallback.onConnectionLost();
        }
    }

    @Override
    public void setRingCall(boolean call) {
        if (ioSession != null) {
            CT2T_CALL_CONTROL_REQPKT cmdpkt = new CT2T_CALL_CONTROL_REQPKT();
            cmdpkt.enableConversation = call;
            System.out.println("Call:"+cmdpkt.enableConversation);
            ioSession.write(cmdpkt.encode());
        }
    }

    @Override
    public boolean connectRing(int taskType, Map<NVMediaChannelMediaType, Integer> typeAndLevel,
            Long startTime, Long stopTime,
            String ticket, String publicAddr, int publicPort) {
        this.taskType = taskType;
        this.typeAndLevel = typeAndLevel;
        if (startTime != null) {
            this.startTime = startTime / 1000L;
        }
        if (stopTime != null) {
            this.endTime = stopTime / 1000L;
        }
        running = true;
        if (sendTranServerLogin(ticket, publicAddr, publicPort)) {
            return doConnect(NVCameraConnectionType.TCP_TRAN_RING, true);
        }
        // Fallback receives the original millisecond times, which connectMediaV2 divides again.
        return connectMediaV2(taskType, typeAndLevel, startTime, stopTime, ticket, publicAddr, publicPort);
    }

    private boolean sendTranServerLogin(String ticket, String publicAddr, int publicPort) {
        // The ticket is decoded with the device key and stored before connecting, so it stays set
        // even if the connect fails.
        this.ticket = new TranTicketA2C(TranTicketA2C.decode(ticket, deviceNode.key.getBytes()));
        if (connectToTCPTran(NVCameraConnectionType.TCP_TRAN_RING, publicAddr, publicPort)) {
            // Sent right after the socket opens, which is why the ring branch in doConnect only
            // waits.
            sendTranServerLogin();
            return true;
        }
        return false;
    }

    /**
     * LAN-capable devices ignore the given ticket and try the LAN first. Other devices try the
     * given ticket first and fall back to a fresh one fetched by doConnect.
     */
    @Override
    public boolean connectMediaV2(int taskType, Map<NVMediaChannelMediaType, Integer> typeAndLevel,
            Long startTime, Long stopTime, String tikect, String publicAddr, int publicPort) {
        this.taskType = taskType;
        this.typeAndLevel = typeAndLevel;
        if (startTime != null) {
            this.startTime = startTime / 1000L;
        }
        if (stopTime != null) {
            this.endTime = stopTime / 1000L;
        }
        running = true;
        if (deviceNode.upnpEnabled
                || deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.LOCAL.ordinal()
                || deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL.ordinal()) {
            return doConnect(NVCameraConnectionType.TCP_LAN, true);
        } else {
            // The connection opened here is tagged TCP_TRAN_RING, so doConnect(TCP_TRAN, true)
            // follows the ring branches: it waits without logging in again and sends no download
            // packet.
            if (this.sendTranServerLogin(tikect, publicAddr, publicPort)) {
                return doConnect(NVCameraConnectionType.TCP_TRAN, true);
            } else {
                return doConnect(NVCameraConnectionType.TCP_TRAN, false);
            }
        }
    }

	@Override
	public void useSSLConnect(String sslPassword, String keystoreFilePath,
			String truststoreFilePath) {
		// Replaces any earlier generator. Ticket requests made afterwards pass it to RequestMaker,
		// so call this before connecting.
		this.sslContextGenerator = new SSLClientContextGenerator();
		this.sslContextGenerator.setSslPassword(sslPassword).setTruststoreFilePath(truststoreFilePath);
	}
}
