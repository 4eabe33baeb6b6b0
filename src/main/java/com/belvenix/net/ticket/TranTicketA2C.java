/*
 * Wraps a raw ticket string and unpacks a ticket that was Base64 encoded over DES ciphertext made
 * with a device key.
 */
package com.belvenix.net.ticket;

import com.belvenix.util.common.NetviewDes;

import java.util.Base64;

/**
 * 转发服务器票据: app server 用设备 key 加密, 只有设备主人能解开
 */
public class TranTicketA2C {

	public String rawdata;

	public TranTicketA2C(String rawdata) {
		this.rawdata = rawdata;
	}

	/**
	 * Base64-decodes the ticket, DES-decrypts it with the device key, and builds text with the
	 * platform default charset. It returns null when NetviewDes reports a cipher failure, such as
	 * a wrong key or bad padding.
	 */
	public static String decode(String ticket, byte[] deviceKey) {
		byte[] data = new NetviewDes(deviceKey).desDecrypt(Base64.getDecoder().decode(ticket));
		return data == null ? null : new String(data);
	}
}
