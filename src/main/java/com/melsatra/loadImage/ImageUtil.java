/*
 * Small file helpers: an existence check that treats null or empty paths as missing, and a JPEG
 * writer for bitmaps.
 */
package com.melsatra.loadImage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	public static boolean fileIsExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** 保存为jpg (视频缩略图) */
	public static void storeBitmap(String path, Bitmap bmp) {
		// Null input writes nothing and reports nothing.
		if (bmp == null || path == null) {
			return;
		}
		File f = new File(path);
		// Creates missing parent folders first; if that fails, opening the stream throws the
		// IOException caught below.
		if (f.getParentFile() != null && !f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Quality 90 on the 0 to 100 scale.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
