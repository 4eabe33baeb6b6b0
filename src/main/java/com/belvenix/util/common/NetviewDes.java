package com.belvenix.util.common;

import com.belvenix.business.BusinessConstants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetviewDes {

	private byte[] key = new byte[BusinessConstants.NETVIEW_DESKEY_SIZE];

	/**
	 * keyIndex: packet head flag 1..9; the maker's key table is not in the tree,
	 * so key n is the bytes "NETVIEW" followed by the digit n.
	 */
	public NetviewDes(int keyIndex) {
		byte[] k = ("NETVIEW" + keyIndex).getBytes();
		System.arraycopy(k, 0, key, 0, Math.min(k.length, key.length));
	}

	public NetviewDes(byte[] desKey) {
		System.arraycopy(desKey, 0, key, 0, Math.min(desKey.length, key.length));
	}

	public byte[] desDecrypt(byte[] src) {
		return doFinal(Cipher.DECRYPT_MODE, src);
	}

	private byte[] doFinal(int mode, byte[] src) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DES"));
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
