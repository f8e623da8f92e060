package com.elmetia.video;

/**
 * Names the class of the video plugin that apps may ship beside the SDK.
 */
public class VideoPluginConfig {

	private static final VideoPluginConfig instance = new VideoPluginConfig();

	public String className = "com.elmetia.video.VideoPlugin";

	public static VideoPluginConfig get() {
		return instance;
	}
}
