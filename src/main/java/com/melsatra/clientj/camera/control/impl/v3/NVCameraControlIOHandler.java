/*
 * Apache MINA handler for a camera control connection that reports session open, close and errors
 * to an optional connection-level callback and dispatches decoded packets by head type. Media
 * packets are decoded into frames, counted and passed to the control callback. Command packets,
 * and JSON carried inside a start-session request, are split into units and routed through
 * handleCMDUnit. That method fills the public channel lists and forwards plugins and errors.
 * Per-type byte counting happens only once setCounters has supplied counters.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.tran.CT2T_LOGIN_ACKPKT;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.belvenix.net.packet.tran.T2CT_START_TRANSESSION_REQPKT;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.camera.cmdunit.ack.ClientListChannelInfoAck;
import com.melsatra.clientj.camera.cmdunit.ack.ClientListPluginInfoAck;
import com.melsatra.clientj.camera.cmdunit.ack.ClientSelectChannelAck;
import com.melsatra.clientj.camera.cmdunit.req.CameraSendErrorToClientReq;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_CMD_PKT;
import com.melsatra.clientj.camera.net.pakcet.CT2CA_DATA_PKT;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class NVCameraControlIOHandler extends IoHandlerAdapter {
    private NVCameraControlCallbackInterf      callback;
    private NVCameraControlIOHandlerCallbackInterf ioHandlerCallback;

    /**
     * Set true when a type-246 packet arrives; volatile so that a thread reading the field sees
     * the change.
     */
    public volatile Boolean                 tranSessionReady    = false;

    public NVCameraConnectionType           connectionType;
    public List<NVCameraChannelInfo>        allChannels;
    public List<NVCameraChannelInfo>        currentChannels;
    /**
     * Each counter is optional, and messageReceived skips any that is null.
     */
    public NVStreamCounterInterf            videoStreamCounter, audioStreamCounter, totalStreamCounter;

    public NVCameraControlIOHandler(NVCameraControlCallbackInterf _callback, NVCameraConnectionType _connectionType , NVCameraControlIOHandlerCallbackInterf _ioHandlerCallback) {
        callback = _callback;
        this.connectionType = _connectionType;
        ioHandlerCallback = _ioHandlerCallback;
    }

    public void setCounters(NVStreamCounterInterf _videoStreamCounter, NVStreamCounterInterf _audioStreamCounter, NVStreamCounterInterf _totalStreamCounter) {
        videoStreamCounter = _videoStreamCounter;
        audioStreamCounter = _audioStreamCounter;
        totalStreamCounter = _totalStreamCounter;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        if (ioHandlerCallback != null) {
            ioHandlerCallback.onConnectionOpen(this.connectionType);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        if (ioHandlerCallback != null) {
            ioHandlerCallback.onConnectionLost();
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        cause.printStackTrace();
        super.exceptionCaught(session, cause);
        if (ioHandlerCallback != null) {
            ioHandlerCallback.onErrorHappend();
        }
        // Closing immediately after the callback triggers sessionClosed, so the connection
        // callback sees an error followed by a lost connection.
        session.close(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        NetviewPacket netviewPacket = (NetviewPacket) message;
        if (totalStreamCounter != null) {
            // Counts body bytes of every packet whatever its type; a packet without a body adds 0.
            totalStreamCounter.plus((netviewPacket.bodyBuf == null) ? 0 : netviewPacket.bodyBuf.length);
        }
        int type = netviewPacket.head.getHeadType();
        
        System.out.println("RecvBodyType:" + type);
        
        // Type 201 bodies carry media frames, so only other types are printed as text.
        if(type != 201 && netviewPacket.bodyBuf != null){
        System.out.println("RecvBody:" + new String(netviewPacket.bodyBuf));
        }

        if (type == 201) {
            CT2CA_DATA_PKT datapkt = new CT2CA_DATA_PKT();
            // Frames that fail to decode are neither counted as video or audio nor delivered to
            // the callback.
            if (datapkt.decode(netviewPacket)) {

                if (videoStreamCounter != null && datapkt.mediaFrame.isVideoFrame()) {
                    System.out.println("video dataLength:" + datapkt.mediaFrame.getMediaData().length);
                    videoStreamCounter.plus(datapkt.mediaFrame.getMediaData().length);
                }
                if (audioStreamCounter != null && datapkt.mediaFrame.isAudioFrame()) {
                    System.out.println("aduio dataLength:" + datapkt.mediaFrame.getMediaData().length);
                    audioStreamCounter.plus(datapkt.mediaFrame.getMediaData().length);
                }
                if (callback != null) {
                    callback.onMediaAvaliable(datapkt.mediaFrame);
                }
            }
        } else if (type == 200) {
            CT2CA_CMD_PKT cmdpkt = new CT2CA_CMD_PKT();
            // Units are handled only when a control callback exists, so without one allChannels
            // and currentChannels are never filled from type-200 packets.
            if (cmdpkt.decode(netviewPacket) && callback != null) {
                if (cmdpkt.jsonArray != null) {
                    for (int i = 0; i < cmdpkt.jsonArray.length(); i++) {
                        handleCMDUnit(cmdpkt.jsonArray.getJSONObject(i));
                    }
                }
            }

        } else if (type == 246) {
        	
        	synchronized (tranSessionReady) {
                tranSessionReady = true;
			}

            // The flag is set before decoding, so it becomes true even when the request fails to
            // decode or carries no units.
            T2CT_START_TRANSESSION_REQPKT req = new T2CT_START_TRANSESSION_REQPKT();
            if (req.decode(netviewPacket)) {
                // The start request may carry command units as raw JSON
                if (req.rawdata != null && req.rawdata.length > 0) {
                    // Unlike type 200, these units are handled whether or not a control callback
                    // exists.
                    JSONArray jsonArray = new JSONArray(new String(req.rawdata));
                    
                    
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            handleCMDUnit(jsonArray.getJSONObject(i));
                        }
                    }
                }
            }

        } else if (type == 237) {
            CT2T_LOGIN_ACKPKT ack = new CT2T_LOGIN_ACKPKT();
            if (ack.decode(netviewPacket)) {
                System.out.println("LoginTranServerAcK:" + ack.packetType);
                // Only a non-success reason reaches the callback; a successful login ack is just
                // logged.
                if (ack.failureReason != LOGIN_FAILURE_REASON.SUCCESS && callback != null) {
                    callback.onClientLoginError(ack.failureReason);
                }
            } else {
                System.out.println("LoginTranServerACK ERROR.");
            }
        } else if (type == 247) {
            System.out.println("Stop TranSession transfer recved..");
            // close(false) lets queued writes finish before the session closes.
            session.close(false);
        } else if (type == 263) {
            System.out.println("RingCall ACK scuess:" + new String(netviewPacket.bodyBuf));
            if (callback != null) {
                // The whole body is passed as a string decoded with the platform default charset.
                callback.onRingCallComplete(new String(netviewPacket.bodyBuf));
            }
        }

        super.messageReceived(session, message);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
    }

    /**
     * Reads the unit type from the JSON object and switches on it; unknown types fall through to
     * default and are ignored.
     */
    private void handleCMDUnit(JSONObject jsonObject) {
        int cmdType = CmdUnitConstants.parseUnitType(jsonObject);

        switch (cmdType) {
        case 2:

            ClientListChannelInfoAck listchannelsack = new ClientListChannelInfoAck();
            listchannelsack.readFromJSON(jsonObject);
            // Replaces the whole channel list with the ack's list; no callback fires here, so the
            // result is visible only through allChannels.
            allChannels = listchannelsack.channels;
            break;

        case 3:

            ClientSelectChannelAck selectchannelack = new ClientSelectChannelAck();
            selectchannelack.readFromJSON(jsonObject);
            // currentChannels is replaced before the callback runs, so the callback can read the
            // same list from this handler.
            currentChannels = selectchannelack.channels;

            if (callback != null) {
                callback.onChannelSelected(currentChannels);
            }
            break;

        case 6:

            ClientListPluginInfoAck listpluginsack = new ClientListPluginInfoAck();
            listpluginsack.readFromJSON(jsonObject);

            if (callback != null) {
                // One callback call per plugin in the ack, in the ack's order.
                for (NVCameraPluginInfo pluginInfo : listpluginsack.plugins) {
                    callback.onPluginInfoAvaliable(pluginInfo);
                }
            }
            break;

        case 11:

            CameraSendErrorToClientReq senderrorreq = new CameraSendErrorToClientReq();
            senderrorreq.readFromJSON(jsonObject);

            if (callback != null) {
                callback.onErrorFromClientHappend(senderrorreq.errCode);
            }
            break;

        default:
            break;
        }
    }
}
