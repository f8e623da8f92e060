/*
 * Keeps a bit set of SDK features turned off by the host app. init maps feature names to bits,
 * reads a comma-separated list from the ELMETIA_DISABLE_FEATURES meta-data and sets the matching
 * bits. It then has AppConfigDefaults fold the result into its switches. isFeatureEnabled answers
 * by testing the bit. Bits are only ever added, so a feature disabled once stays disabled for the
 * rest of the process.
 */
package com.elmetia.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

public class FeatureManager {
	private static long disabledFeatures = 0;

	/**
	 * Each feature is a distinct single bit, so several can be combined into one mask and tested
	 * together.
	 */
	public static final long FEATURE_FRIENDS = 1 << 0;

	public static final long FEATURE_CROSS_PROMOTION = 1 << 1;

	public static final long FEATURE_SCREENSHOT = 1 << 11;

	public static final long FEATURE_ALBUM = 1 << 12;

	public static final long FEATURE_INTEGRATION_WARNING = 1 << 14;

	public static final long FEATURE_COMMUNITY = 1 << 15;

	public static final long FEATURE_MODIFY_NICKNAME = 1 << 16;

	public static final long FEATURE_CHAT = 1 << 17;

	public static final long FEATURE_EMAIL_PHONE_BINDING = 1 << 18;

	public static final long FEATURE_LOCATION = 1 << 19;

	public static final long FEATURE_CONTACTS = 1 << 20;

	public static final long FEATURE_ROUND_CORNER = 1 << 21;

	public static final long FEATURE_DEVICE_SHAKE = 1 << 22;

	public static final long FEATURE_TERMS = 1 << 23;

	public static final long FEATURE_MODIFY_USERNAME = 1 << 24;

	public static final long FEATURE_NOTIFICATION = 1 << 13; // notification features

	private static HashMap<String, Long> featureBits = new HashMap<String, Long>();

	/**
	 * Example: after chat (bit 17) is disabled, isFeatureEnabled(FEATURE_CHAT) is false, while
	 * FEATURE_FRIENDS still tests true.
	 */
	public static boolean isFeatureEnabled(long feature) {
		return (disabledFeatures & feature) == 0;
	}

	static void disableFeature(long feature) {
		disabledFeatures |= feature;

		KTLog.d("FeatureManager", "feature = " + feature + "; sDisabledFeatures = " + disabledFeatures);

		logNotificationStatus();
	}

	private static void logNotificationStatus() {
		if (!isFeatureEnabled(FEATURE_NOTIFICATION)) {
			KTLog.v("NotificationFeature", "you have closed : notification and reward");
		}
	}

	/**
	 * Tokens are matched exactly and case-sensitively, without trimming, so "chat, album" disables
	 * chat but not album. Unknown names are ignored, and an empty or missing value disables
	 * nothing.
	 */
	public static void init(Context context) {
		// names accepted in the ELMETIA_DISABLE_FEATURES meta-data
		featureBits.put("screenshot", FEATURE_SCREENSHOT);
		featureBits.put("album", FEATURE_ALBUM);
		featureBits.put("friends", FEATURE_FRIENDS);
		featureBits.put("integration_warning", FEATURE_INTEGRATION_WARNING);
		featureBits.put("modify_nickname", FEATURE_MODIFY_NICKNAME);
		featureBits.put("notification", FEATURE_NOTIFICATION);
		featureBits.put("community", FEATURE_COMMUNITY);
		featureBits.put("cross_promotion", FEATURE_CROSS_PROMOTION);
		featureBits.put("chat", FEATURE_CHAT);
		featureBits.put("email_phone_binding", FEATURE_EMAIL_PHONE_BINDING);
		featureBits.put("location", FEATURE_LOCATION);
		featureBits.put("contacts", FEATURE_CONTACTS);
		featureBits.put("round_corner", FEATURE_ROUND_CORNER);
		featureBits.put("device_shake", FEATURE_DEVICE_SHAKE);
		featureBits.put("terms", FEATURE_TERMS);
		featureBits.put("modify_username", FEATURE_MODIFY_USERNAME);

		String disableFeatures = SysUtils.getMetaData(context, "ELMETIA_DISABLE_FEATURES");
		if (!TextUtils.isEmpty(disableFeatures)) {
			StringTokenizer tokens = new StringTokenizer(disableFeatures, ",");
			while (tokens.hasMoreTokens()) {
				String feature = tokens.nextToken();
				if (featureBits.containsKey(feature)) {
					disableFeature(featureBits.get(feature));
				}
			}
		}

		// Must come after the bits are set; otherwise the AppConfig switches would be combined
		// with an empty disabled set.
		AppConfigDefaults.applyFeatureFlags();
	}
}
