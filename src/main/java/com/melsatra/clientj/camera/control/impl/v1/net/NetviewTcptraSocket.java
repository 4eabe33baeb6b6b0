/*
 * Opens a data channel to a camera through a TCP relay and then carries raw payloads over it.
 * connect asks the server, through RequestMaker, for a session id and the relay endpoint. It then
 * opens a TCP socket to that endpoint and logs in with the session id. For tasks other than live
 * viewing it also waits for a channel-created reply. send and recv use the streams that connect
 * opened, so they work only after a successful connect, and close releases those streams.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.NetConstant;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.resp.ClientNormalTranChannelCreatedInfoPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.tran.TSTCPTraClientLoginPkt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcptraSocket extends NetViewSocket {

    /**
     * Relay endpoint and session id, filled from the server's TCP-TRAN reply in connect.
     */
    private String camIp   = null;
    private int    camPort = 0;
    private int    sid     = 0;
    private Socket tsocket = null;

    private OutputStream out = null;
    private InputStream  in  = null;
    /**
     * Set by close; connect checks it once, after the server reply, and returns before any socket
     * is opened.
     */
    private boolean interrupt = false;

    /**
     * Only stores the credentials and server address; nothing touches the network until connect.
     */
    public NetviewTcptraSocket(String uid, String password, String ip, int port, int taskType) {
        setUserid( uid );
        setSrvIp( ip );
        setSrvPort( port );
        this.password = password;
        this.taskType = taskType;
    }

    public NetviewTcptraSocket(NetviewSocketContext ctx) {
        setUserid( ctx.getUserId() );
        setSrvIp( ctx.getSrvIp() );
        setSrvPort( ctx.getSrvPort() );
        this.password = ctx.getPassword();
        this.taskType = ctx.getTaskType();
    }

    @Override
    public boolean connect(String id) {
        boolean result = false;
        // Any id that is not exactly 16 characters is rejected before network work, and result
        // stays false.
        if( id.length() != 16 ) return result;
        cameraid = id;

        try{
            NetviewAddrPair pair = NetviewAddrPair.getInstance( srvIp + ":" + srvPort );
            RequestMaker requestMaker = new RequestMaker( pair );
            ClientTCPTraAckPkt pkt = requestMaker.doTCPTra(userid, password, cameraid, taskType);
            if( null != pkt ) {
                sid = pkt.sid;
                camIp = pkt.addr.addr;
                camPort = pkt.addr.port;
                System.out.println("TCP-TRAN got SID:"+sid);
                if(interrupt) return true;
                tsocket = new Socket();
                // Reads block for at most 30 s, and the connect attempt waits for at most 10 s; a
                // timeout ends in the catch block below.
                tsocket.setSoTimeout( 30000 );
                tsocket.connect(new InetSocketAddress( camIp, camPort), 10000);
                out = tsocket.getOutputStream();
                in = tsocket.getInputStream();

                // The login carries only the sid, which ties this TCP connection to the session
                // the server granted.
                TSTCPTraClientLoginPkt req = new TSTCPTraClientLoginPkt();
                req.sid = sid;
                NetviewPacket.write( out, req.encode() );

                // Live tasks count as connected as soon as the login is written; other task types
                // need one reply that decodes as channel-created info. The local in shadows the
                // field, so the stream is named this.in.
                if(taskType != TASK_TYPE.TASK_TYPE_LIVING.ordinal()) {
                    NetviewPacket in = NetviewPacket.read( this.in );
                    if( in != null ) {
                        ClientNormalTranChannelCreatedInfoPkt pktInfo= new ClientNormalTranChannelCreatedInfoPkt();
                        if( pktInfo.decode(in) ) {
                            result = true;
                        }
                    }
                }else {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure, including a timeout, closes whatever was opened and leaves result
            // false.
            e.printStackTrace();
            close();
        } 
        return result;
    }

    @Override
    public int send(byte[] buff) {
        // The body is set before doTransportEncrypt so that the payload is what gets encrypted.
        // The method returns buff.length on a successful write and -1 otherwise.
        NetviewPacket pkt = new NetviewPacket().withEmptyHead();
        pkt.head.setHeadFlag( 0 );
        // 41: transported data packet
        pkt.head.setHeadType( NetConstant.NETVIEW_PAYLOAD_DTPKT );        
        pkt.setBody( buff );
        pkt.doTransportEncrypt();
        
        return NetviewPacket.write( this.out, pkt ) ? buff.length : -1;
    }

    @Override
    public byte[] recv() {
        // Blocks until a data packet arrives. A null read, such as end of stream, ends the call
        // with null, and the body is returned as read.
        NetviewPacket intmp = null;
        do {
            intmp = NetviewPacket.read(in);
            if(intmp == null) return null;
            // skip everything that is not a transported data packet
            if(intmp.head.getHeadType()==NetConstant.NETVIEW_PAYLOAD_DTPKT)
                break;
        }while(true);
        
        return intmp.bodyBuf;
    }

    @Override
    public void close() {
        // Closes the input, then the output, then the socket; an IOException from one of them
        // skips the closes after it.
        interrupt = true;
        try {
            if(in!=null)
                in.close();
            if(out!=null)
                out.close();
            if(tsocket !=null)
                tsocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
