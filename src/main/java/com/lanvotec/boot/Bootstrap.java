/*
 * Holds two static buffer sizes, both 1024, and init hands the Android context to DiskCache.
 */
package com.lanvotec.boot;

import android.content.Context;

import com.lanvotec.cache.DiskCache;

public class Bootstrap {
	
	public static int defaultBufferSize = 1024;
	public static int maxBufferSize = 1024;
	
	
	public static void init(Context context) {
		DiskCache.init(context);
	}
	
	
}
