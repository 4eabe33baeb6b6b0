/*
 * Abstract connection that keeps the camera id, credentials, server address, task type and head
 * type in protected fields, which subclasses read directly. Subclasses supply connect, send, recv
 * and close. password and taskType have no setters here, so subclasses assign them.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

public abstract class NetViewSocket {
	protected String cameraid = null;
	protected String userid = null;
	protected String password = null;
	protected String srvIp = null;
	protected int srvPort = 0;
	protected int taskType = 0;
	protected int headType = 0;
	
	public abstract boolean connect(String cameraid);
	public abstract byte[] recv();
	public abstract int send(byte[] data);
	public abstract void close();
	
	public void setCameraid(String cameraid){
		this.cameraid=cameraid;
	}
	public String getCameraid(){
		return this.cameraid;
	}
	public void setUserid(String userid){
		this.userid = userid;
	}
	public String getUserid(){
		return this.userid;
	}
	public void setSrvIp(String srvIp){
		this.srvIp = srvIp;
	}
	public String getSrvIp(){
		return this.srvIp;
	}
	public void setSrvPort(int port){
		this.srvPort=port;
	}
	public int getSrvPort(){
		return this.srvPort;
	}

	public int getHeadType() {
		return headType;
	}

	public void setHeadType(int headType) {
		this.headType = headType;
	}
	
}
