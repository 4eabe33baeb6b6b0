/*
 * Static helpers that inflate a zlib byte array in memory and extract a zip archive into a
 * directory. Both read in fixed-size chunks, and extraction checks each entry's path before
 * writing.
 */
package com.belvenix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressionUtils {

	private CompressionUtils() {
	}

	/**
	 * zlib 解压
	 */
	public static byte[] decompress(byte[] data) throws IOException, DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// The output starts at the input's size and grows as needed, since inflated data is
		// usually larger.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			// When the inflater makes no progress because it needs more input or a preset
			// dictionary, the data is incomplete. Throwing here stops the loop from spinning
			// forever on truncated data.
			if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("truncated zlib data");
			}
			out.write(buffer, 0, count);
		}
		inflater.end();
		return out.toByteArray();
	}

	/**
	 * 解压 zip 到目录
	 */
	public static void unZipFile(File zip, File outDir) throws IOException {
		outDir.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(outDir, entry.getName());
				// Resolves both paths canonically and appends a separator, so an entry like ../x
				// is rejected. The separator also keeps a sibling such as out2 from passing as
				// inside out.
				if (!(f.getCanonicalPath() + File.separator).startsWith(outDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent directories are created for file entries because an archive may list a
				// file before its folder.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					// Reads until -1, which ZipInputStream returns at the end of the current entry
					// rather than the whole archive.
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
