/*
 * Caches device and app details plus a few persisted UI settings in static fields, so other code
 * can read them without a Context. init fills them all at once from SysUtils, KtConfig, the
 * default Locale and the shared preferences. Until init runs, the strings are null and the
 * integers keep their initial values.
 */
package com.elmetia.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.util.Preferences;
import com.lanvotec.util.SysUtils;

import java.util.Locale;

public class DeviceInfo {

	private static final String KT_COMMUNITY_READ_MODEL = "kt_community_read_model";

	public static int communityReadMode = 0;
	public static int defaultReadMode = 1;
	public static int reservedMode = 0;

	public static int keyboardHeight = 0;

	public static boolean enabledByDefault = true;
	public static int videoUrlIndex;

	// cached values
	public static String deviceId;
	public static String appName;
	public static String versionName;
	public static String packageName;
	public static String sdkVersion;
	public static String country;
	public static String language;

	/**
	 * The stored read mode overwrites communityReadMode only when the key exists, so an absent key
	 * keeps whatever value the field already holds.
	 */
	static void init(Context context) {
		deviceId = SysUtils.generateDeviceId(context);
		appName = SysUtils.getAppName(context);
		versionName = SysUtils.getVersionName(context);
		packageName = SysUtils.getPackageName(context);
		sdkVersion = KtConfig.getVersionName(context);
		country = Locale.getDefault().getCountry();
		language = SysUtils.iOSStyleLanguage(context);

		keyboardHeight = Preferences.getPreferences(context).getInt("keyboardHight", 0);
		SharedPreferences prefs = Preferences.getPreferences(context);
		if (prefs.contains(KT_COMMUNITY_READ_MODEL)) {
			communityReadMode = prefs.getInt(KT_COMMUNITY_READ_MODEL, 0);
		}
		videoUrlIndex = prefs.getInt("video_urls_selectedIndex", 0);
	}
	
}
