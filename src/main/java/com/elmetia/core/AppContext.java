package com.elmetia.core;

import android.content.Context;

/**
 * The SDK's hold on the game: the context (the game's Activity) it was started with.
 */
public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void start(Context context, String appKey, String appSecret) {
		AppContext.context = context;
	}
}
