/*
 * Opens a TCP link to a camera in two steps. A server request returns a session id and the camera
 * address, then the socket connects to that address and writes the session id. After that, send
 * wraps bytes in payload packets and recv returns the body of the next payload packet. close sets
 * interrupt, which connect checks before it opens the socket.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import com.belvenix.net.NetConstant;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.util.common.NetviewType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcplanSocket extends NetViewSocket{

	private String camIp = null;  
	private int camPort = 0;
	private int sid = 0;
	
	private Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;
	private boolean interrupt = false;
	
	public NetviewTcplanSocket(NetviewSocketContext ctx){
		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());
		this.taskType= ctx.getTaskType();
		this.password = ctx.getPassword();
	}
	
	public NetviewTcplanSocket(String uid, String password, String ip, int port, int taskType) {
		this.setUserid(uid);
		this.setSrvIp(ip);
		this.setSrvPort(port);
		this.password = password;
		this.taskType  = taskType;
		this.camIp = this.srvIp;
		this.camPort = this.srvPort;
	}

	/**
	 * A camera id that is not exactly 16 characters returns false with no network traffic.
	 */
	public boolean connect(String cameraid) {
		boolean connected = false;
		if(cameraid.length()!=16){
			return connected;
		}
		this.cameraid = cameraid;
		try {
			NetviewAddrPair nap = NetviewAddrPair.getInstance(srvIp+":"+srvPort);
			RequestMaker rm = new RequestMaker(nap);
			ClientTCPLanAckPkt pkt = rm.doTCPLan(userid, password, this.cameraid, taskType);
			if(pkt!=null){
				this.sid = pkt.sid;
				this.camIp = pkt.addr.addr;
				this.camPort = pkt.addr.port;
				System.out.println("TCP-LAN got SID:"+this.sid);
				// If close has already run, connect reports success without opening a socket.
				if(this.interrupt){
					connected=true;
				}else{
					try {
						InetSocketAddress isa = new InetSocketAddress(this.camIp, this.camPort);
						System.out.println(this.camIp + ":" + this.camPort);
						socket = new Socket();
						// Reads time out after 30 s and the connect attempt after 5 s. On failure,
						// close releases what was opened and false is returned.
						socket.setSoTimeout(30000);
						socket.connect(isa, 5000);
					} catch (Exception e) {
						e.printStackTrace();					
						this.close();
						return connected;
					}
					out = socket.getOutputStream();
					in = socket.getInputStream();
					out.write(NetviewType.int2byte(sid)); 
					connected = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return connected;
	}

	public int send(byte[] data) {
		NetviewPacket pkt = new NetviewPacket().withEmptyHead();
		pkt.head.setHeadFlag(0);
		pkt.head.setHeadType(NetConstant.NETVIEW_PAYLOAD_DTPKT);
		pkt.setBody(data);
		
		// Returns data.length on success and -1 when write reports failure.
		return NetviewPacket.write(out, pkt)==false?-1:data.length;
	}

	public byte[] recv() {
		NetviewPacket ret = null;
		byte[] rs = null;
		// skip packets until a media packet arrives
		do{
			ret =  NetviewPacket.read(in);
			if(ret == null){
				break;
			}
			if(ret.head.getHeadType() == NetConstant.NETVIEW_PAYLOAD_DTPKT){
				rs = ret.bodyBuf;
				break;
			}
		}while(true);
		return rs;
	}

	public void close() {
		System.out.println("close lan in:"+in+" out:"+out+" socket:"+socket);
		try {
			this.interrupt=true;
			if(in!=null){
				in.close();
			}
			if(out!=null){
				out.close();
			}
			if(socket!=null){
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
