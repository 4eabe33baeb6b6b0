/*
 * Converts camera info between public fields and a fixed 20-byte layout: a 16-byte owner name
 * followed by four one-byte flags.
 */
package com.belvenix.business;

import com.belvenix.util.common.NetviewType;

public class CameraInfo {
	public String ownerName ;
	public boolean audioEnable ;
	public boolean moveDetectedEnable ;
	public boolean noiseDetectedEnable ;
	public boolean THExDetectedEnable ;
	
	/**
	 * Reads the name from bytes 0 to 15 and the flags from bytes 16 to 19, treating any nonzero
	 * byte as true. buf must hold at least 20 bytes.
	 */
	public CameraInfo doDecode(byte[] buf){
		int offset = 0;
		
		ownerName = new String(NetviewType.subarray(buf, offset, BusinessConstants.NETVIEW_MAXID_SIZE));
		offset += BusinessConstants.NETVIEW_MAXID_SIZE;
		
		audioEnable = (buf[offset++]==0)?false:true;
		moveDetectedEnable = (buf[offset++]==0)?false:true;
		noiseDetectedEnable = (buf[offset++]==0)?false:true;
		THExDetectedEnable = (buf[offset++]==0)?false:true;
		
		return this;
	}
	
	public byte[] doEncode(){
		int offset = 0;
		// 16-byte owner name followed by four one-byte flags
		byte[] desEnc = new byte[20];
		// The name's default-charset bytes must fit in 16. Shorter names are left zero-padded,
		// because a new array starts zeroed.
		System.arraycopy(ownerName.getBytes(), 0, desEnc, offset, ownerName.getBytes().length);
		offset += BusinessConstants.NETVIEW_MAXID_SIZE;
		
		desEnc[offset++] = (byte) (audioEnable?1:0);
		desEnc[offset++] = (byte) (moveDetectedEnable?1:0);
		desEnc[offset++] = (byte) (noiseDetectedEnable?1:0);
		desEnc[offset++] = (byte) (THExDetectedEnable?1:0);
		
		return desEnc;
	}
}
