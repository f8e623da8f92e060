/*
 * Holds static SDK tuning values: image sizes and quality, timeouts, cache and refresh intervals,
 * and an animation config parsed from JSON. The fields start with built-in defaults.
 * loadDimensions replaces the size values with integer resources capped at fixed maxima and
 * shortens the intervals in test mode. getTimeout picks the shorter timeout in test mode.
 */
package com.elmetia.core;

import android.content.Context;
import android.content.res.Resources;

import com.elmetia.sdk.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class KtConfig {
	
	public static class AnimationConfig {
		public int startDelay;
		public int leftOffset;
		public int bottomOffset;
		public int minDuration;
		
		/**
		 * Start and minimum duration are multiplied by 1000, so {"start": 3} gives startDelay
		 * 3000. Missing keys give 0, and a null object leaves all fields as they were.
		 */
		public void parse(JSONObject json) {
			if (json != null) {
				startDelay = json.optInt("start") * 1000;
				leftOffset = json.optInt("to_left");
				bottomOffset = json.optInt("to_bottom");
				minDuration = json.optInt("duration_min") * 1000;
			}
		}
	}

	// base configs 
	public static long lastLoadTime;
	public static long lastRefreshTime;
	public static AnimationConfig animationConfig = new AnimationConfig();
	public static int screenshotMaxSize = 480;
	public static int imageQuality = 60;
	public static long defaultTimeout = 300000;
	public static long fastTimeout = 20000;
	public static int iconSizeLarge = 120;
	public static int iconSizeSmall = 60;
	public static int albumThumbnailSize = 240;
	public static int topicImageWidth = 320;
	public static int topicImageHeight = 480;
	
	public static long getTimeout() {
		return RegionHelper.isTestMode(AppContext.getContext()) ? fastTimeout : defaultTimeout;
	}
	
	public static final String[] mainPageRoutes = {
		
				"game/mainpage",
	    };

	
	public static long cacheDuration = 3600000;
	public static long refreshInterval = 600000;
	
	public static int maxTopicImages = 9;
	

	public static List<String> preservedKeys = Collections.singletonList("kt_login_user");
	
	public static boolean enabled = true;
	
	public static String getVersionName(Context context) {
		// resolve the resource id at runtime if it is not set
		if (R.string.kt_version <= 0) {
			// The resolved id is stored back into R, so the lookup by name repeats only until a
			// positive id is set.
			R.string.kt_version = context.getResources().getIdentifier("kt_version", "string", context.getPackageName());
		}
		String result;
		// The switch on the constant 0 always takes the first case, which returns the kt_version
		// string unchanged.
		switch (0) {
			case 0:
				result = context.getString(R.string.kt_version);
				break;
			case 1:
				result = context.getString(R.string.kt_version) + "L";
				break;
			default:
				result = "1.0.0";
				break;
		}

		return result;
	}

	public static void loadDimensions(Context context) {
		if (context != null) {
			Resources res = context.getResources();
			// Each value is the resource capped by Math.min: for example, a kt_image_quality of 95
			// becomes 90 while 50 stays 50. A null context keeps every default.
			screenshotMaxSize =  Math.min(res.getInteger(R.integer.kt_home_screenshot_size), 1440);
			imageQuality = Math.min(res.getInteger(R.integer.kt_image_quality), 90);
			iconSizeSmall = Math.min(res.getInteger(R.integer.kt_iconsize_samll), 120);
			iconSizeLarge = Math.min(res.getInteger(R.integer.kt_iconsize_large), 180);
			topicImageWidth = Math.min(res.getInteger(R.integer.kt_topicdetail_imagewidth), 480);
			topicImageHeight = Math.min(res.getInteger(R.integer.kt_topicdetail_imageheight), 640);
			albumThumbnailSize =  Math.min(res.getInteger(R.integer.kt_album_thumbnail_size), 1440);
			maxTopicImages = Math.min(res.getInteger(R.integer.kt_topic_image_maxcount), 9);
			// In test mode both intervals drop to 300000, from their defaults of 3600000 and
			// 600000.
			if (RegionHelper.isTestMode(context)) {
				cacheDuration = 300000;
				refreshInterval = 300000;
			}
		}
	}
	
}
