/*
 * Holds an address and port and converts them between the text form "addr:port" and an 8-byte
 * binary form. getInstance and parse read the text form, while toString and buildAddr write it.
 * toBinary packs four dotted-decimal parts and a 32-bit big-endian port, and fromBinary reverses
 * this into the same object.
 */
package com.belvenix.net;

import com.belvenix.utils.StringUtils;

public class NetviewAddrPair {
	public String addr;
	public int port;

	/**
	 * Returns null rather than "null:port" when ip is null, so a null address always yields a null
	 * string.
	 */
	public static String buildAddr(String ip, int port) {
		if (ip == null) {
			return null;
		}
		return ip + ":" + port;
	}

	/**
	 * Returns null for a null or empty string and for any string that parse rejects, so callers
	 * only need a null check.
	 */
	public static NetviewAddrPair getInstance(String resp) {
		NetviewAddrPair res = null ;
		if (StringUtils.isNullOrEmpty(resp)) {
			res = null;
		} else {
			res = new NetviewAddrPair();
			if (!res.parse(resp)) {
				res = null;
			}
		}
		return res;
	}

	public NetviewAddrPair() {

	}

	public NetviewAddrPair(String addr, int port) {
		this.addr = addr;
		this.port = port;
	}

	public boolean parse(String resp) {
		String[] tmp = resp.split(":");
		if (tmp == null || tmp.length != 2) {
			return false;
		}
		this.addr = tmp[0];
		try {
			this.port = Integer.parseInt(tmp[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		if (addr == null) {
			return null;
		}
		return addr + ":" + port;
	}
	
	/**
	 * Returns an empty array when addr is null, does not have exactly four dot-separated parts, or
	 * has a non-numeric part. The split pattern is escaped because split takes a regular
	 * expression.
	 */
	public byte[] toBinary() {
		byte[] ret = new byte[0];
		if (addr == null) {
			return ret;
		}
		String[] addrs = addr.split("\\.");
		if (addrs == null || addrs.length != 4) {
			return ret;
		}
		ret = new byte[8];
		try {
			ret[0] = (Integer.valueOf(addrs[0])).byteValue();
			ret[1] = (Integer.valueOf(addrs[1])).byteValue();
			ret[2] = (Integer.valueOf(addrs[2])).byteValue();
			ret[3] = (Integer.valueOf(addrs[3])).byteValue();
			
			ret[4] = (byte)((port >> 24) & 0xFF);
			ret[5] = (byte)((port >> 16) & 0xFF);
			ret[6] = (byte)((port >> 8) & 0xFF);
			ret[7] = (byte)((port >> 0) & 0xFF);
		} catch (Exception e) {
			ret = new byte[0];
		}
		
		return ret;
	}
	
	/**
	 * Mutates and returns this. An array that is null or not 8 bytes long leaves both fields
	 * unchanged.
	 */
	public NetviewAddrPair fromBinary(byte[] src) {
		if (src == null || src.length != 8) {
			return this;
		}
		try {
			// Masking with 0xFF undoes sign extension, so the byte 0xC0 prints as 192 rather than
			// -64.
			addr = String.valueOf((int)(src[0] & 0xFF)) + "." + String.valueOf((int)(src[1] & 0xFF)) + "." 
					+ String.valueOf((int)(src[2] & 0xFF)) + "." + String.valueOf((int)(src[3] & 0xFF));
			port = 0;
			port += (src[4] << 24) & 0xFF000000;
			port += (src[5] << 16) & 0x00FF0000;
			port += (src[6] << 8) & 0x0000FF00;
			port += (src[7] << 0) & 0x000000FF;
		} catch (Exception e) { }
		return this;
	}
}
