/*
 * Frames packets as a fixed-size head, parsed by NetviewPacketHead, followed by a body whose
 * length the head's size field records. Packets come from a stream through read or from a byte
 * array through parseFromBytes, which also DES-decrypts the body when the head flag selects a key.
 * getAllBytes and write set the flag to 0 and send head then body.
 */
package com.belvenix.net.packet;

import com.belvenix.net.NetConstant;
import com.belvenix.util.common.NetviewDes;

import java.io.InputStream;
import java.io.OutputStream;

public class NetviewPacket {

	public NetviewPacketHead head;
	public byte headBuf[];
	public byte bodyBuf[];

	public NetviewPacket(byte[] headBuffer) {
		headBuf = headBuffer;
		head = new NetviewPacketHead(headBuf);
	}

	public NetviewPacket() {

	}

	/**
	 * Allocates a zero-filled head for building an outgoing packet; call it before setBody, which
	 * writes to head.
	 */
	public NetviewPacket withEmptyHead() {
		headBuf = new byte[NetConstant.NETVIEW_PKTHEAD_SIZE];
		head = new NetviewPacketHead(headBuf);
		return this;
	}

	/**
	 * Keeps the head's size field equal to the body length, so a null body records 0.
	 */
	public void setBody(byte[] body) {
		bodyBuf = body;
		if (body == null) {
			head.setHeadSize(0);
		} else {
			head.setHeadSize(body.length);
		}
	}

	public void doTransportEncrypt() {
		//TODO: encrypt
		head.setHeadFlag(0);
	}

	public void doTransportDecrypt() {
		// flags 1..9 select the DES key
		if (bodyBuf == null || head == null || head.getHeadFlag() <= 0 || head.getHeadFlag() >= 10) {
			return;
		}
		NetviewDes des = new NetviewDes(head.getHeadFlag());
		// Going through setBody sets the size field to the decrypted body's length.
		setBody(des.desDecrypt(bodyBuf));
	}

	public byte[] getAllBytes() {
		doTransportEncrypt();
		// Total length is the body size plus the fixed head size, so a 20-byte body gives 20 +
		// NETVIEW_PKTHEAD_SIZE bytes.
		byte[] ret = new byte[head.getHeadSize() + NetConstant.NETVIEW_PKTHEAD_SIZE];
		System.arraycopy(headBuf, 0, ret, 0, headBuf.length);
		System.arraycopy(bodyBuf, 0, ret, headBuf.length, bodyBuf.length);
		return ret;
	}

	
	/**
	 * Prints the stack trace and returns false if building or writing the bytes throws.
	 */
	public static boolean write(OutputStream out, NetviewPacket pkt) {
		boolean ret = false;

		try {
			out.write(pkt.getAllBytes());
			out.flush();
			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static NetviewPacket read(InputStream in) {
		NetviewPacket pkt = null;

		try {
			int curbytes = 0;
			int headsize = NetConstant.NETVIEW_PKTHEAD_SIZE;
			byte[] head = new byte[headsize];

			// Stops once the buffer is full, where a zero-length read returns 0, or at end of
			// stream, where read returns -1.
			int readbytes = in.read(head, curbytes, headsize - curbytes);
			while (readbytes > 0) {
				curbytes += readbytes;
				readbytes = in.read(head, curbytes, headsize - curbytes);
			}
			
			pkt = new NetviewPacket(head);
			headsize = pkt.head.getHeadSize();

			int type = pkt.head.getHeadType();
			if (!NetConstant.protocolIsValid(type)) {
				throw new Exception("PACKET IS INVALID: " + type);
			}
			// Checked before allocating the body, so a bad size field cannot request an oversized
			// buffer.
			if (headsize > NetConstant.NETVIEW_PAYLOAD_SIZE) {
				throw new Exception("PACKET IS TOO LARGE: " + headsize);
			}

			if (headsize > 0) {
				curbytes = 0;
				byte[] body = new byte[headsize];
				
				readbytes = in.read(body, curbytes, headsize - curbytes);
				while (readbytes > 0) {
					curbytes += readbytes;
					readbytes = in.read(body, curbytes, headsize - curbytes);
				}
				if (curbytes < headsize) {
					throw new Exception("PACKET BODY IS INCOMPLETE: " + curbytes + "/" + headsize);
				}
				
				pkt.setBody(body);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the checks above, yields null rather than a partial packet.
			pkt = null;
		}

		return pkt;
	}

	public static NetviewPacket parseFromBytes(byte[] src) {
		NetviewPacket ret = null;
		if (src == null || src.length < NetConstant.NETVIEW_PKTHEAD_SIZE) {
			return ret;
		}
		
		byte[] head = new byte[NetConstant.NETVIEW_PKTHEAD_SIZE];
		System.arraycopy(src, 0, head, 0, head.length);
		ret = new NetviewPacket(head);
		int headsize = ret.head.getHeadSize();
		// The body must fit in the bytes after the head; extra trailing bytes are ignored.
		if (headsize < 0 || headsize > (src.length - NetConstant.NETVIEW_PKTHEAD_SIZE)) {
			ret = null;
			return ret;
		} 
		ret.bodyBuf = new byte[headsize];
		System.arraycopy(src, NetConstant.NETVIEW_PKTHEAD_SIZE, ret.bodyBuf, 0, ret.bodyBuf.length);
		ret.doTransportDecrypt();
		return ret;
	}
}
