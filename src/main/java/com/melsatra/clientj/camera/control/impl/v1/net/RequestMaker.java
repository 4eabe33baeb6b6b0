/*
 * Sends one request packet to the app server and reads one answer, opening and closing a new
 * socket for every call. Each public method fills a request packet and passes it, with an empty
 * answer packet, to the generic request. That method runs the raw request for the socket work,
 * then decodes the reply into the answer object. The socket is plain TCP when no SSL context
 * generator is given and TLS otherwise. Every failure comes back as null, or as false from
 * setAudioOn, rather than as an exception: no server, a connect or write error, an error packet,
 * or a reply that fails to decode.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetConstant;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_REQPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.belvenix.net.packet.app.req.ClientLinkRequestPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraAudioOnReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;
import com.belvenix.net.packet.app.resp.ClientErrorAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.nvs.ssl.SSLClientContextGenerator;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One request and its answer per call, on a new TCP (or TLS) connection to the app server
 */
public class RequestMaker {

    /**
     * 30 * 1000 = 30000 ms, applied to each socket after connect so that reading the reply cannot
     * block a call without limit.
     */
    private static final int READ_TIMEOUT_IN_MS = 30 * 1000;

    /**
     * Host and port used for every request; when null, each call returns null without opening a
     * socket.
     */
    private NetviewAddrPair appServer;

    public RequestMaker(NetviewAddrPair appServer) {
        this.appServer = appServer;
    }

    /**
     * Plain TCP with no TLS; returns null when the exchange fails or the answer does not decode.
     */
    public ClientTCPLanAckPkt doTCPLan(String user, String passhash, String camId, int taskType) {
        return request(link(new ClientTCPLanReqPkt(), user, passhash, camId, taskType), new ClientTCPLanAckPkt(), null);
    }

    public ClientTCPTraAckPkt doTCPTra(String user, String passhash, String camId, int taskType) {
        return request(link(new ClientTCPTraReqPkt(), user, passhash, camId, taskType), new ClientTCPTraAckPkt(), null);
    }

    /**
     * Same as the other link requests, plus the NAT type, which is copied into the packet before
     * the shared fields are filled.
     */
    public ClientUDPNATAckPkt doUDPNAT(String user, String passhash, String camId, int taskType, int nat) {
        ClientUDPNATReqPkt req = new ClientUDPNATReqPkt();
        req.natType = nat;
        return request(link(req, user, passhash, camId, taskType), new ClientUDPNATAckPkt(), null);
    }

    public boolean setAudioOn(String user, String passhash, String camId, boolean audioOn) {
        ClientSetCameraAudioOnReqPkt req = new ClientSetCameraAudioOnReqPkt();
        req.username = user;
        req.password = passhash;
        req.cameraID = camId;
        req.audioOn = audioOn;
        // Uses the raw request rather than the decoding one, so any reply whose head type is the
        // audio-on answer or the generic OK packet counts as success; a null reply, including one
        // from an error packet, gives false.
        NetviewPacket ack = request(req, null);
        return ack != null && (ack.head.getHeadType() == NetConstant.NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT
                || ack.head.getHeadType() == NetConstant.NETVIEW_OK_PKT);
    }

    /**
     * Transfer allocation over TLS when ssl is given and plain TCP when it is null; the device key
     * goes in the request where the link requests put a password.
     */
    public CT2A_ALLOC_TRANSFER_ACKPKT doTCPTran2(String user, String camSerial, int taskType, String devKey, SSLClientContextGenerator ssl) {
        CT2A_ALLOC_TRANSFER_REQPKT req = new CT2A_ALLOC_TRANSFER_REQPKT();
        req.username = user;
        req.cameraId = camSerial;
        req.taskType = taskType;
        req.key = devKey;
        return request(req, new CT2A_ALLOC_TRANSFER_ACKPKT(), ssl);
    }

    /**
     * Same as doTCPTran2 but with the second version of the packets, which also carries a transfer
     * mode.
     */
    public CT2A_ALLOC_TRANSFER_V2_ACKPKT doTCPTran3(String user, String camSerial, int taskType, String devKey, TRANS_MODE mode, SSLClientContextGenerator ssl) {
        CT2A_ALLOC_TRANSFER_V2_REQPKT req = new CT2A_ALLOC_TRANSFER_V2_REQPKT();
        req.username = user;
        req.cameraId = camSerial;
        req.taskType = taskType;
        req.key = devKey;
        req.mode = mode;
        return request(req, new CT2A_ALLOC_TRANSFER_V2_ACKPKT(), ssl);
    }

    /**
     * Fills the four fields shared by the link requests and returns the same object, so callers
     * can create, fill and send it in one expression.
     */
    private static ClientLinkRequestPkt link(ClientLinkRequestPkt req, String user, String passhash, String camId, int taskType) {
        req.username = user;
        req.password = passhash;
        req.cameraId = camId;
        req.taskType = taskType;
        return req;
    }

    private <T extends NetviewAbstractPacket> T request(NetviewAbstractPacket req, T ack, SSLClientContextGenerator ssl) {
        NetviewPacket pkt = request(req, ssl);
        // Null when nothing came back or decode rejects the reply; the answer object is filled in
        // place and returned, so each call must pass a new one.
        return (pkt != null && ack.decode(pkt)) ? ack : null;
    }

    private NetviewPacket request(NetviewAbstractPacket req, SSLClientContextGenerator ssl) {
        if (appServer == null) {
            System.out.println("RequestMaker: no app server");
            return null;
        }
        Socket socket = null;
        try {
            // A socket from the SSL factory is created unconnected, so the same
            // connect-with-timeout step below serves both plain and TLS sockets.
            socket = (ssl == null) ? new Socket() : ssl.getSslContext().getSocketFactory().createSocket();
            socket.connect(new InetSocketAddress(appServer.addr, appServer.port), NetConstant.NETVIEW_LAN_SOCKET_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT_IN_MS);
            // A false return from write ends the call with null; the finally block still closes
            // the socket.
            if (!NetviewPacket.write(socket.getOutputStream(), req.encode())) {
                return null;
            }
            NetviewPacket ack = NetviewPacket.read(socket.getInputStream());
            // An error packet is decoded only to log its code and is then reported as null, so
            // callers cannot tell it apart from a network failure.
            if (ack != null && ack.head.getHeadType() == NetConstant.NETVIEW_ERR_PKT) {
                ClientErrorAckPkt err = new ClientErrorAckPkt();
                err.decode(ack);
                System.out.println("AppServer error:" + err.errCode + " on " + req.packetType);
                return null;
            }
            return ack;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, whether the call returned a packet or null or threw; a failed
            // close is only printed.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
