/*
 * Holds the fixed NVT3 file header: a 4-byte magic ID, the little-endian size of the data part,
 * and a one-byte body type. getBytes joins these parts, and NVT3PktReader.NVT3FileIsValid checks
 * them.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;

public class NVT3_PKT_HEADER {
	private static final byte[] ID = { 0x4e, 0x56, 0x54, 0x33 };
	private static final byte bodyType = 1;
	private static final byte[] data = { bodyType };
	private static final byte[] size = NVBusinessUtil.intToLittleEndianByteArray(data.length);
	
	public static byte[] getBytes() {
		int headerSize = ID.length + size.length + data.length;
		byte[] headerBytes = new byte[headerSize];
		System.arraycopy(ID, 0, headerBytes, 0, ID.length);
		System.arraycopy(size, 0, headerBytes, ID.length, size.length);
		System.arraycopy(data, 0, headerBytes, ID.length + size.length, data.length);
		return headerBytes;
	}
	public static byte[] getID() {
		// Returns the shared array itself, so callers must not modify it.
		return ID;
	}
}
