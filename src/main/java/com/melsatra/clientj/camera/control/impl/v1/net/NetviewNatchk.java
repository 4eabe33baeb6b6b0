/*
 * Asks a server over UDP for a NAT type value and stores it in nat. pktdata is the one buffer for
 * every datagram: head writes its fields into it and each receive overwrites it, so
 * head.getHeadType reads the latest reply. checkNatType sends a request, probes two ports the
 * server reports, answers probe requests, and returns once a result packet arrives.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetConstant;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.util.common.NetviewType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

public class NetviewNatchk {
	private int nat = 0;
	private byte[] pktdata = new byte[528];
	private byte[] nodeid = new byte[16];
	
	private NetviewPacketHead head = null;
	private DatagramSocket udpSocket = null;
	private DatagramPacket udpPacket = null;
	
	public NetviewNatchk(byte[] id){		
		head = new NetviewPacketHead(pktdata);
		// A null id gives a random 16-byte node id in which each byte is 'a' plus nextInt() % 24,
		// a value from -23 to 23. Otherwise the first 16 bytes of id are copied, so id must hold
		// at least 16.
		if(id==null){
	        Random rd = new Random();
	        for (int i = 0; i < 16; i++) {
	        	nodeid[i] = (byte) ((rd.nextInt()%24) + 'a');
	        }
		}else{
			for(int i=0; i<16; i++){
				nodeid[i] = id[i];
			}
		
		}
        nat = 0;  
	}
	
	public int getNatType(){
		return nat;
	}
	
	public void setNatType(int n){
		nat = n;
	}
	
	public boolean checkNatType(String serverIp, int serverPort){
		boolean ok = false;
		try{
			// The unbound socket takes an ephemeral local port on its first send, and later
			// receives use that port; each receive waits at most 3000 ms.
			udpSocket = new DatagramSocket(null);
			udpSocket.setSoTimeout(3000);
			//send nat check request to nat server
			head.setHeadType(NetConstant.NETVIEW_CHKNAT_REQPKT);
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(16);
			System.arraycopy(nodeid, 0, pktdata, 16, 16);
			udpPacket = new DatagramPacket(pktdata, pktdata.length,
					InetAddress.getByName(serverIp), serverPort);
			udpSocket.send(udpPacket);
			
			udpSocket.receive(udpPacket);
			
			// Bytes 24–25 and 26–27 of the reply hold the two ports probed next.
			byte[] sa = NetviewType.subarray(pktdata, 24, 2);
			int port0 = NetviewType.sbyte2int(sa);
			sa = NetviewType.subarray(pktdata, 26, 2);
			int port1 = NetviewType.sbyte2int(sa);
			
			//send test requests to both ports reported by the server
			head.setHeadType(23);
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(0);
			udpPacket = new DatagramPacket(pktdata, pktdata.length,
					InetAddress.getByName(serverIp), port0);
			udpSocket.send(udpPacket);
			udpPacket = new DatagramPacket(pktdata, pktdata.length,
					InetAddress.getByName(serverIp), port1);
			udpSocket.send(udpPacket);
			

			do{
				// A new packet on each turn restores the full buffer length, because receive
				// shrinks a packet's length to the datagram it got.
				udpPacket = new DatagramPacket(pktdata, pktdata.length,
						InetAddress.getByName(serverIp), 0);
				udpSocket.receive(udpPacket);
				switch(head.getHeadType()){
				case NetConstant.NETVIEW_FCNAT_REQPKT:
					head.setHeadType(NetConstant.NETVIEW_FCNAT_ACKPKT);
					head.setHeadCrc(null);
					head.setHeadFlag(0);
					head.setHeadSeqn(0);
					head.setHeadSize(0);
					udpPacket = new DatagramPacket(pktdata, pktdata.length,
							InetAddress.getByName(serverIp), port0);
					udpSocket.send(udpPacket);					
					break;
				case NetConstant.NETVIEW_NATTYPE_PKT:
					//final result carries the nat type
					int n = NetviewType.sbyte2int(NetviewType.subarray(pktdata, 16, 2));
					nat = n;
					ok = true;
					udpSocket.close();
					return true;
				}
			}while(true);
		}catch(Exception e){
			udpSocket.close();
		}
		return ok;
	}

}
