/*
 * Reads an NVT3 capture file through one buffered stream opened in the constructor.
 * NVT3FileIsValid must be called first, because it consumes the 9-byte header. After that, each
 * readPktFromFile call returns the next record, which is a little-endian 4-byte length followed by
 * that many bytes. If the file cannot be opened, or close has run, the stream is null and every
 * method returns null or false.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPktReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NVT3PktReader implements NetviewPktReader {
	private InputStream inputStream;
	public NVT3PktReader(String filePath) {
		try {
			inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] readPktFromFile(String filePath) {
		try {
			if (inputStream == null)
				return null;
			byte[] buf = new byte[4];
			if (inputStream.read(buf) != 4)
				return null;
			int payLoadSize = NVBusinessUtil.littleEndianByteArrayToInt(buf);
			// A negative length, or one larger than the bytes available, is treated as a damaged
			// or truncated record.
			if (payLoadSize < 0 || payLoadSize > inputStream.available())
				return null;
			byte[] payload = new byte[payLoadSize];
			if (inputStream.read(payload) != payLoadSize)
				return null;
			return payload; 
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
		return null;
	}
	
	public boolean NVT3FileIsValid() {
		try {
			if (inputStream == null)
				return false;
			byte[] buf = new byte[4];
			if (inputStream.read(buf) == 4 && !Arrays.equals(buf, NVT3_PKT_HEADER.getID()))
				return false;
			if (inputStream.read(buf) != 4)
				return false;
			int size = NVBusinessUtil.littleEndianByteArrayToInt(buf);
			if (size != 1) // 目前为1byte
				return false;
			byte[] dataBuf = new byte[size];
			if (inputStream.read(dataBuf) != 1)
				return false;
			if (dataBuf[0] != 1)
				return false;
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
		return false;
	}
	
	@Override
	public void close() {
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			inputStream = null;
		}
	}
}
