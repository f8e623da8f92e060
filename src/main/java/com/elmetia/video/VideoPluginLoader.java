package com.elmetia.video;

import android.content.Context;

/**
 * Tells whether the video plugin is present in the app.
 */
public class VideoPluginLoader {

	public static boolean isAvailable(Context context, VideoPluginConfig config) {
		try {
			Class.forName(config.className, false, context.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
