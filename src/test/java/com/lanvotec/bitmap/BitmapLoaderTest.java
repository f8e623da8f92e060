/*
 * Checks that the bitmap loader decodes both a local file and a downloaded image, then serves
 * repeats from its memory and disk caches without reading the source again. A counting HttpServer
 * on a loopback port records every request, so the hit count shows when the network was really
 * used. Each image is a PNG of known size, and width or height tells which one came back.
 */
package com.lanvotec.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.elmetia.testing.Wait;
import com.lanvotec.boot.Bootstrap;
import com.lanvotec.util.bitmap.BitmapLoader2;
import com.lanvotec.util.bitmap.LoadCallback;
import com.lanvotec.util.bitmap.TwoLevelBitmapCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

	/**
	 * Records the bitmap handed to onComplete; a null bitmap means the load failed. done lets load
	 * stop waiting.
	 */
	static class Result implements LoadCallback {
		boolean started;
		boolean done;
		Bitmap bitmap;

		public void onStart(String url) {
			started = true;
		}

		public void onComplete(String url, Bitmap b) {
			bitmap = b;
			done = true;
		}
	}

	/**
	 * Blocks until onComplete has run and returns its bitmap, which may be null.
	 */
	private static Bitmap load(BitmapLoader2 loader, String url) {
		Result result = new Result();
		loader.loadUrl(url, result);
		Wait.until(() -> result.done);
		return result.bitmap;
	}

	/**
	 * Each loader gets its own memory cache, so a fresh loader can only be served from disk or
	 * from the network.
	 */
	private static BitmapLoader2 newLoader() {
		BitmapLoader2 loader = new BitmapLoader2();
		loader.setMemoryCache(new TwoLevelBitmapCache());
		return loader;
	}

	/**
	 * Encodes a solid w-by-h PNG so the decoded width and height identify which image was
	 * returned.
	 */
	private static byte[] png(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void loadsAFileAndAUrlAndServesThemAgainFromMemoryAndDisk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// a new process: the disk cache is not yet set to a folder
		com.elmetia.testing.TestApp.setStatic(com.lanvotec.cache.DiskCache.class, "dir", null);
		Bootstrap.init(context);
		File file = new File(context.getFilesDir(), "local.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png(8, 6));
		}
		AtomicInteger hits = new AtomicInteger();
		byte[] image = png(10, 4);
		// Port 0 lets the system pick a free port; it is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			// Every path gets the same bytes, but only /a.png gets status 200; any other path is
			// answered 404.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/a.png") ? 200 : 404, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
			BitmapLoader2 loader = newLoader();
			// A first load with no callback starts the file on its way into the cache.
			loader.loadUrl(file.getPath(), null);
			assertEquals(8, load(loader, file.getPath()).getWidth());
			// Once the file is gone, the next load can only succeed from a cache; 6 is the height
			// written by png(8, 6).
			file.delete();
			assertEquals(6, load(loader, file.getPath()).getHeight());

			assertEquals(10, load(loader, url).getWidth());
			assertNotNull(load(loader, url));
			// The repeat load of the URL came from memory, because the server still counts a
			// single request.
			assertEquals(1, hits.get());
			// A new loader has an empty memory cache, so the height 4 here comes from disk, as the
			// hit count staying at 1 shows.
			assertEquals(4, load(newLoader(), url).getHeight());
			assertEquals(1, hits.get());

			// The 404 answer yields a null bitmap and costs one request, which brings the count to
			// 2.
			assertNull(load(loader, url.replace("a.png", "b.png")));
			assertEquals(2, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
