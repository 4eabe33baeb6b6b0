/*
 * Builds the length-prefixed records that NVT3PktWriter appends: the little-endian size of the
 * payload followed by the payload itself, matching what NVT3PktReader reads back.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPacket;

public class NVT3_PKT_BODY {
	private final byte[] data;
	private final byte[] size;

	public NVT3_PKT_BODY(NetviewPacket pkt) {
		// The body array is kept by reference, not copied, so later changes to its contents show
		// up in getBytes.
		data = pkt.bodyBuf;
		size = NVBusinessUtil.intToLittleEndianByteArray(data.length);
	}
	
	/**
	 * Create the size-prefixed bytes of an NVT3 packet for writing to the file
	 */
	public byte[] getBytes() {
		int sizeLen = size.length;
		int  totalLen = data.length + sizeLen;
		byte[] allBytes = new byte[totalLen];
		System.arraycopy(size, 0, allBytes, 0, sizeLen);
		System.arraycopy(data, 0, allBytes, sizeLen, data.length);
		return allBytes;
	}
	
	public static byte[] getChannelInfoBytes(byte[] channelInfo) {
		// Example: 10 bytes of channel info with the 4-byte prefix the reader expects give a
		// 14-byte record.
		byte[] infoSize = NVBusinessUtil.intToLittleEndianByteArray(channelInfo.length);
		int sizeLen = infoSize.length;
		int  totalLen = channelInfo.length + sizeLen;
		byte[] allBytes = new byte[totalLen];
		System.arraycopy(infoSize, 0, allBytes, 0, sizeLen);
		System.arraycopy(channelInfo, 0, allBytes, sizeLen, channelInfo.length);
		return allBytes;
	}
	
}
