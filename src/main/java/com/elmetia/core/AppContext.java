package com.elmetia.core;

import android.content.Context;

/**
 * The SDK's hold on the game: the context (the game's Activity) it was started with, and the
 * app's key and secret.
 */
public class AppContext {

	private static Context context;
	private static String appKey;
	private static String appSecret;

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void start(Context context, String appKey, String appSecret) {
		AppContext.context = context;
		AppContext.appKey = appKey;
		AppContext.appSecret = appSecret;
	}
}
