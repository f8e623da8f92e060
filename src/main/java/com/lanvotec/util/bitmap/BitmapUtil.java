package com.lanvotec.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.Md5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtil {

	/** 0 local decoding, 1 network; their queues hold only BitmapLoader2.LoadTasks. */
	private static final ThreadPoolExecutor[] pools = new ThreadPoolExecutor[2];
	private static ExecutorService generalPool;

	public static String generateKey(String url) {
		return Md5.md5(url);
	}

	public static synchronized ThreadPoolExecutor getThreadPool(int which) {
		if (pools[which] == null) {
			int threads = which == 0 ? 1 : 2;
			pools[which] = new ThreadPoolExecutor(threads, threads, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(64));
			pools[which].allowCoreThreadTimeOut(true);
		}
		return pools[which];
	}

	/** For plain Runnables, kept apart from the loaders' pools. */
	public static synchronized ExecutorService getThreadPool() {
		if (generalPool == null) {
			generalPool = Executors.newSingleThreadExecutor();
		}
		return generalPool;
	}

	/** The largest power of two that keeps the image at least w by h; 1 when w or h is 0. */
	private static int sampleSize(BitmapFactory.Options bounds, int w, int h) {
		int sample = 1;
		if (w > 0 && h > 0) {
			while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		return sample;
	}

	public static Bitmap optimizeBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Downloads an image; with sized it is subsampled towards w by h. Null on any failure. */
	public static Bitmap getBitmapFromUrl(String url, boolean sized, int w, int h) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (sized) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = sampleSize(options, w, h);
				options.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			KTLog.e("BitmapUtil", "load failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A w by h bitmap filled with color, with a clear circle in its centre whose diameter is h
	 * less inset on each side.
	 */
	public static Bitmap circleMaskBitmap(Context context, int w, int h, int inset, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(w / 2f, h / 2f, h / 2f - inset, paint);
		return bitmap;
	}
}
