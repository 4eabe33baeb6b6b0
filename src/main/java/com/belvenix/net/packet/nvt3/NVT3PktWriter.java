/*
 * Appends size-prefixed records to an NVT3 file through a buffered stream: writeChannelInfoToFile
 * and writePktToFile each add one record, and close flushes them. The header from NVT3_PKT_HEADER
 * is not written here.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPktWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NVT3PktWriter implements NetviewPktWriter {
	private OutputStream outputStream;
	private File file;
	public NVT3PktWriter(String filePath) {
		file = new File(filePath);
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
		} catch (FileNotFoundException e) {
			// On a missing or unopenable path the stream stays null, so later writes throw
			// IOException instead of failing silently.
			close();
		}
	}
	public void writeChannelInfoToFile(byte[] channelInfo) throws IOException {
		if (outputStream == null)
			throw new IOException();
		outputStream.write(NVT3_PKT_BODY.getChannelInfoBytes(channelInfo));
	}
	
	@Override
	public void writePktToFile(NetviewPacket pkt) throws IOException {
		if (outputStream == null)
			throw new IOException();
		NVT3_PKT_BODY body = new NVT3_PKT_BODY(pkt);
		outputStream.write(body.getBytes());
	}
	
	@Override
	public void close() {
		if (outputStream != null) {
			try {
				// Flushing before close pushes out records still held in the buffer.
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				outputStream = null;
			}
		}
	}
	public File getFile() {
		return file;
	}
	
}
