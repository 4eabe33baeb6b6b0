/*
 * Checks a file's first eight bytes for the MP4 ftyp marker and returns them as hex text. For
 * example, bytes 00 00 00 20 66 74 79 70 give "0000002066747970".
 */
package com.melsatra.android.common;

import java.io.FileInputStream;
import java.io.IOException;

public class NVFileType {

	/**
	 * 读取视频文件头
	 * @return 是 MP4 文件 (ftyp) 时返回文件头的十六进制串, 否则返回 null
	 */
	public static String getFileHeader(String path) {
		byte[] header = new byte[8];
		try {
			FileInputStream in = new FileInputStream(path);
			int len = in.read(header);
			in.close();
			// Fewer than eight bytes from one read, or anything other than ftyp at offset 4, means
			// null.
			if (len < header.length || !"ftyp".equals(new String(header, 4, 4, "US-ASCII")))
				return null;
		} catch (IOException e) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : header)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
