/*
 * Holds the user id, password and server address used to build sockets, plus a nat value. The
 * four-argument constructor sets the server address before it calls contextInit, which needs that
 * address and blocks on a UDP check. nat then becomes the reported type, or 2 when the check
 * fails. The one-argument constructor skips the check and leaves nat at 2.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import java.net.DatagramSocket;
import java.net.SocketException;

public class NetviewSocketContext {
	private String userId, srvIp, password;
	private int srvPort, nat, taskType;
	private DatagramSocket udpSocket = null;

	public NetviewSocketContext(String uid){
		srvIp = null;
		srvPort = 0;
		nat = 2;
		udpSocket = null;
		setUserId(uid);
	}
	public NetviewSocketContext(String uid,String password, String srvip, int srvport){
		srvIp = null;
		srvPort = 0;
		nat = 2;
		udpSocket = null;
		setUserId(uid);
		setSrvIp(srvip);
		setSrvPort(srvport);
		this.password = password;
		contextInit();
	}
	
	public void contextInit(){
		NetviewNatchk chk = new NetviewNatchk(null);
		if(chk.checkNatType(srvIp, srvPort))
			setNat(chk.getNatType());
		else
			setNat(2);
		return;
	}
	
	/**
	 * Both methods create the unbound UDP socket on first use; sendReqpkt returns false only if
	 * creating it fails.
	 */
	public boolean sendReqpkt(String camid, byte[] cmd){
		boolean ok = false;
		if(udpSocket==null){
			try {
				udpSocket = new DatagramSocket(null);
			} catch (SocketException e) {
				return ok;
			}
		}
		return true;
		
	}
	
	public int recvAckpkt(byte[] result){
		int rsize = -1;
		if(udpSocket==null){
			try {
				udpSocket = new DatagramSocket(null);
			} catch (SocketException e) {
				return rsize;
			}
		}
		return rsize;
	}

	public void setSrvIp(String srvIp) {
		this.srvIp = srvIp;
	}

	public String getSrvIp() {
		return srvIp;
	}
	public void setSrvPort(int srvPort) {
		this.srvPort = srvPort;
	}
	public int getSrvPort() {
		return srvPort;
	}
	public void setNat(int nat) {
		this.nat = nat;
	}
	public int getNat() {
		return nat;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
