package com.lanvotec.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps kept as files in the app's cache folder; keys (image URLs) are hashed to file names.
 */
public class DiskCache {

	private static File dir;

	public static synchronized void init(Context context) {
		if (dir == null && context != null) {
			dir = new File(context.getCacheDir(), "kt_images");
			dir.mkdirs();
		}
	}

	private static File fileFor(String key) {
		String name = BitmapUtil.generateKey(key);
		return dir != null && name != null ? new File(dir, name) : null;
	}

	/**
	 * Decodes the file of this key, subsampled towards w by h (0 keeps the full size); null when
	 * it is not cached.
	 */
	public static Bitmap load(String key, int w, int h) {
		File file = fileFor(key);
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapUtil.optimizeBitmap(file.getAbsolutePath(), w, h);
	}

	/**
	 * Writes the bitmap as PNG when png is true (keeps transparency), else as JPEG.
	 */
	public static boolean save(String key, Bitmap bitmap, boolean png) {
		File file = fileFor(key);
		if (file == null || bitmap == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			KTLog.e("DiskCache", "save failed: " + key, e);
			return false;
		}
	}
}
