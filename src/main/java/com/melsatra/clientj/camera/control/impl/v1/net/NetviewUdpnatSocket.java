/*
 * Connects to a camera by UDP NAT traversal and then exchanges framed payloads with it directly.
 * connect gets a session id and a NAT helper address from the server, sends a task-try packet from
 * a fresh UDP socket, and reads the reply into cmdpkt. getPeerInfo pulls the peer's address and
 * port out of that reply, and tryUdpnatTravel trades try and ack packets with the peer, so these
 * three steps must run in that order. cmdpkt is shared state: each NetviewPacketHead built over it
 * reads and writes its header bytes, and every receive overwrites it. After success, send and recv
 * address camIp and camPort using a 16-byte header followed by the payload.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetConstant;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.net.packet.nat.UDPNATTaskTryPkt;
import com.belvenix.util.common.NetviewType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class NetviewUdpnatSocket extends NetViewSocket {

    /**
     * Control-exchange buffer of 528 bytes, reused for the helper reply and for every try or ack
     * datagram; received datagrams are read into the same array.
     */
    private byte[] cmdpkt = new byte[528];
    private DatagramSocket udpSocket = null;

    /**
     * Passed to the server in doUDPNAT.
     */
    private int nat = 0;

    /**
     * NAT helper address from the server reply; it is used only for the task-try exchange.
     */
    private String natIp   = null;
    private int    natPort = 0;
    /**
     * Peer address, first read from the helper reply, then replaced by the source address of the
     * peer's own packets.
     */
    private String camIp   = null;
    private int    camPort = 0;
    private int    sid     = 0;
    
    
    /**
     * The user id, server address and nat are read back from a context built from the same four
     * arguments instead of being set directly.
     */
    public NetviewUdpnatSocket(String uid, String password, String ip, int port, int taskType){
        NetviewSocketContext ctx = new NetviewSocketContext(uid, password, ip, port);
        setUserid( ctx.getUserId() );
        setSrvIp( ctx.getSrvIp() );
        setSrvPort( ctx.getSrvPort() );
        setNat(ctx.getNat());
        this.password = password;
        this.taskType = taskType;
    }
    
    public NetviewUdpnatSocket(String uid, String password, String ip, int port, int nat ,int taskType){
        setUserid( uid );
        setSrvIp( ip );
        setSrvPort( port );
        setNat(nat);
        this.password = password;
        this.taskType = taskType;
    }
    
    public void getPeerInfo() {
        // peer address bytes follow the 16-byte header in reverse order, port follows at offset 20
        camIp = (this.cmdpkt[19]&0xff)+"."+(this.cmdpkt[18]&0xff)+"."+(this.cmdpkt[17]&0xff)+"."+(this.cmdpkt[16]&0xff);

        byte[] portbuf = NetviewType.subarray( cmdpkt, 20, 2);
        camPort = NetviewType.sbyte2int( portbuf );
    }

    /**
     * Returns false at once if getPeerInfo left the port at 0 or the address unset.
     */
    public boolean tryUdpnatTravel() {
        boolean result = false;
        if(camPort == 0 || camIp == null ) return result;
        
        NetviewPacketHead head = new NetviewPacketHead(cmdpkt);
        head.setHeadCrc( null );
        head.setHeadFlag( 0 );
        head.setHeadSeqn( 0 );
        // A header size of 20 covers the 16-byte header plus the 4-byte sid written at offset 16.
        head.setHeadSize( 20 );
        // 29: NAT try packet, 30: its acknowledgement
        head.setHeadType( NetConstant.NETVIEW_NATTRAV_REQPKT );
        
        try {
            // Each receive waits for at most 3 s; a timeout moves on to the next pass of the loop.
            udpSocket.setSoTimeout( 3000 );
            
            int sendCnt = 0;
            boolean goon = false;
            
            // The loop makes a single pass unless a matching try arrives. A timeout raises sendCnt
            // to 1, and the socket is then closed.
            for( ; sendCnt < 1; sendCnt++) {
                
                DatagramPacket pa = new DatagramPacket( cmdpkt, cmdpkt.length, InetAddress.getByName( camIp ), camPort );
                // The sid is rewritten before each send because the previous receive overwrote
                // cmdpkt.
                System.arraycopy( NetviewType.int2byte( sid ) , 0,cmdpkt, 16 , 4 );
                udpSocket.send( pa );

                // For a receive, the address given here is replaced by the datagram's sender.
                DatagramPacket re = new DatagramPacket( cmdpkt, cmdpkt.length, InetAddress.getByName( null ), 0 );
                try {
                    udpSocket.receive( re );
                }catch(SocketTimeoutException e) {
                    continue;
                }
                
                // A try from the peer with our sid switches cmdpkt to an ack of size 16 and undoes
                // the increment, so the next pass sends that ack and waits again; goon marks that
                // this wait must succeed.
                if(head.getHeadType() == NetConstant.NETVIEW_NATTRAV_REQPKT &&
                        NetviewType.byte2int(NetviewType.subarray(cmdpkt, 16, 4))==sid ) {
                    camIp = re.getAddress().getHostAddress();
                    camPort = re.getPort();
                    head.setHeadType( NetConstant.NETVIEW_NATTRAV_ACKPKT );
                    head.setHeadSize( 16 );
                    System.arraycopy( NetviewType.int2byte( sid ) , 0, cmdpkt, 16, 4 );
                    
                    goon = true;
                    sendCnt--;
                    continue;
                }
                
                // An ack with our sid completes the handshake: the method answers with an ack,
                // clears goon and keeps sendCnt at 0 so that the success branch runs.
                if(head.getHeadType()== NetConstant.NETVIEW_NATTRAV_ACKPKT &&
                        NetviewType.byte2int(NetviewType.subarray(cmdpkt, 16, 4))==sid ) {
                    camIp = re.getAddress().getHostAddress();
                    camPort = re.getPort();
                    
                    head.setHeadType( NetConstant.NETVIEW_NATTRAV_ACKPKT );
                    head.setHeadSize( 16 );
                    DatagramPacket ack = new DatagramPacket( cmdpkt, cmdpkt.length, InetAddress.getByName( camIp ), camPort );
                    System.arraycopy( NetviewType.int2byte( sid ) , 0, cmdpkt, 16, 4 );
                    udpSocket.send( ack );
                    sendCnt =0;
                    goon = false;
                    break;
                }
                
            }
            if(goon || sendCnt >= 1) {
                udpSocket.close();
            }else {
                // A timeout of 0 makes the recv calls that follow block indefinitely.
                udpSocket.setSoTimeout( 0 );
                result = true;
            }
        
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public boolean connect(String id) {
        // Ids that are not exactly 16 characters are rejected before any request.
        if( id.length() != 16 ) return false;
        cameraid = id;

        try {
            NetviewAddrPair pair = NetviewAddrPair.getInstance( srvIp + ":" + srvPort );
            RequestMaker requestMaker = new RequestMaker( pair );
            ClientUDPNATAckPkt pkt = requestMaker.doUDPNAT( userid, password, cameraid, taskType, nat );
            if( pkt == null ) return false;
            
            sid = pkt.sid;
            natIp = pkt.addr.addr;
            natPort = pkt.addr.port;

            //UDPNAT Ping Task
            UDPNATTaskTryPkt natreq = new UDPNATTaskTryPkt();
            natreq.sid = sid;
            natreq.id = userid;
            
            // Created unbound; the first send binds it to an ephemeral local port, which is the
            // port the helper and the peer then see.
            udpSocket = new DatagramSocket( null );
            udpSocket.setSoTimeout( 3000 );

            byte[] tosend = natreq.encode().getAllBytes();

            DatagramPacket pa = new DatagramPacket( tosend, tosend.length, InetAddress.getByName( natIp ), natPort );
            udpSocket.send( pa );
            DatagramPacket re = new DatagramPacket( cmdpkt, cmdpkt.length, InetAddress.getByName( natIp ), natPort );
            
            // Waits up to 3 s for the helper reply; a timeout or any other exception makes connect
            // return false.
            udpSocket.receive( re );
            
            getPeerInfo();

            return tryUdpnatTravel();
            
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int send(byte[] buff) {
        // The frame is a 16-byte header followed by the payload, and its size field holds the
        // payload length only.
        byte[] pldpkt = new byte[buff.length + 16];
        NetviewPacketHead head = new NetviewPacketHead(pldpkt);
        head.setHeadCrc( null );
        head.setHeadFlag( 0 );
        head.setHeadSeqn( 0 );
        head.setHeadSize( buff.length );
        // 41: transported data packet
        head.setHeadType( NetConstant.NETVIEW_PAYLOAD_DTPKT );
        System.arraycopy( buff, 0, pldpkt, 16, buff.length );
        
        try {
            DatagramPacket pa = new DatagramPacket( pldpkt, pldpkt.length, InetAddress.getByName( camIp ), camPort );
            udpSocket.send( pa );
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return buff.length;
    }

    @Override
    public byte[] recv() {
        // A 64 KiB buffer holds one datagram at a time, and each receive overwrites it.
        byte[] pldpkt = new byte[64*1024];
        NetviewPacketHead head = new NetviewPacketHead(pldpkt);
        
        try {
            do {
                DatagramPacket pa = new DatagramPacket( pldpkt, pldpkt.length, InetAddress.getByName( camIp ), camPort );
                udpSocket.receive( pa );
                // 3: ping from the device, echo its header back
                if(head.getHeadType()==3) {
                    DatagramPacket ack = new DatagramPacket( NetviewType.subarray(pldpkt, 0, 16) , 16, InetAddress.getByName( camIp ), camPort );
                    udpSocket.send( ack );
                }
                // Data packets with an empty payload are skipped. Otherwise a copy of headSize
                // bytes after the header is returned, and other packet types are ignored. Any
                // exception, including a closed socket, makes the method return null.
                if(head.getHeadType() == NetConstant.NETVIEW_PAYLOAD_DTPKT) {
                    if(head.getHeadSize() < 1) continue;
                    return NetviewType.subarray( pldpkt, 16, head.getHeadSize() );
                }
            }while(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void close() {
        // tryUdpnatTravel may already have closed the socket; closing a DatagramSocket a second
        // time has no effect.
        if( udpSocket != null )
            udpSocket.close();
    }


    public void setNat(int nat) {
        this.nat = nat;
    }


    public int getNat() {
        return nat;
    }

}
