/*
 * Reads and writes fields in place inside a shared header byte array. Bytes 0 to 3 hold the body
 * size, 4 to 7 the sequence number, 8 to 11 the CRC in reversed byte order, 12 to 13 the flag and
 * 14 to 15 the type. The array must therefore be at least 16 bytes long.
 */
package com.belvenix.net.packet;

import com.belvenix.util.common.NetviewType;

public class NetviewPacketHead {
	private byte[] head = null;		

	public NetviewPacketHead(byte[] rh) {
		head = rh;
	}

	public boolean setHead(byte[] rh) {
		head = rh;
		return true;
	}

	/**
	 * Copies the header into rh and fails only when rh is null or shorter than the header.
	 */
	public boolean getHead(byte[] rh) {
		if (rh == null || rh.length < head.length) {
			return false;
		}

		System.arraycopy(head, 0, rh, 0, head.length);
		return true;
	}

	/**
	 * Low byte first: type 265 stores 0x09 at index 14 and 0x01 at index 15. getHeadType then
	 * rebuilds it as 1*256+9.
	 */
	public void setHeadType(int type) {
		head[14] = (byte) ((type) & 0xff);
		head[15] = (byte) ((type >> 8) & 0xff);
	}
	
	public int getHeadType() {
		int type = (int) head[15] & 0xff;
		type = (type << 8) + ((int) head[14] & 0xff);
		return type;
	}

	public void setHeadSize(int size) {
		NetviewType.int2byte(size, head, 0);
	}
	
	public int getHeadSize() {
		return NetviewType.byte2int(head, 0);
	}

	public void setHeadSeqn(int seqn) {
		NetviewType.int2byte(seqn, head, 4);
	}

	public int getHeadSeqn() {
		return NetviewType.byte2int(head, 4);
	}
	
	/**
	 * Writes crc in reverse, so crc[3] lands at byte 8. getHeadCrc undoes this swap, and a null
	 * crc clears all four bytes.
	 */
	public void setHeadCrc(byte[] crc) {
		if (crc == null) {
			head[8] = 0;
			head[9] = 0;
			head[10] = 0;
			head[11] = 0;
		} else {
			head[8] = crc[3];
			head[9] = crc[2];
			head[10] = crc[1];
			head[11] = crc[0];
		}
	}

	public void getHeadCrc(byte[] crc) {
		if (crc == null) {
			return;
		}
		crc[3] = head[8];
		crc[2] = head[9];
		crc[1] = head[10];
		crc[0] = head[11];
	}

	public void setHeadFlag(int flag) {
		head[12] = (byte) (flag & 0xff);
		head[13] = (byte) ((flag >> 8) & 0xff);
	}

	public int getHeadFlag() {
		int flag = (int) head[13] & 0xff;
		flag = (flag << 8) + ((int) head[12] & 0xff);
		return flag;
	}
}
