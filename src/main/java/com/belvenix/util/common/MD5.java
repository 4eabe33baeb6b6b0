/*
 * Turns a string into its MD5 digest written as hex text.
 */
package com.belvenix.util.common;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32 位小写十六进制 md5
	 */
	public static String genMD5(String src) {
		try {
			// A null src throws inside the try and comes out wrapped in a RuntimeException, as do
			// algorithm or charset errors.
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes two lowercase hex digits, so the result is
				// always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
