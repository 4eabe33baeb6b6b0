/*
 * Base class for typed packets. Each subclass fixes its header type code in the constructor and
 * supplies doDecode and doEncode for the body. decode rejects a packet whose header type differs
 * and returns false on any exception. encode builds a fresh header with the type, flag and body
 * size, and returns null on failure.
 */
package com.belvenix.net.packet;

public abstract class NetviewAbstractPacket {

	public final int packetType;
	
	public NetviewAbstractPacket(int type) {
		this.packetType = type;
	}
	
	/**
	 * 从包中解析自己的字段
	 */
	public boolean decode(NetviewPacket packet) {
		boolean ret = false;
		if (packet.head.getHeadType() != this.packetType) {
			return ret;
		}
		
		try {
			ret = this.doDecode(packet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 加密flag=0
	 */
	public NetviewPacket encode() {
		return encode(0);
	}
	
	public NetviewPacket encode(int encryptFlag) {
		NetviewPacket packet = null;
		try {
			packet = new NetviewPacket().withEmptyHead();
			packet.head.setHeadType(this.packetType);
			packet.head.setHeadFlag(encryptFlag);
			// setBody also writes the body length into the header size field.
			packet.setBody(this.doEncode());
		} catch (Exception ex) {
			ex.printStackTrace();
			packet = null;
		}
		return packet;
	} 
	
	protected abstract boolean doDecode(NetviewPacket packet) throws Exception;
	
	protected abstract byte[] doEncode() throws Exception;
}
