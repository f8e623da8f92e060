/*
 * Decides which region the SDK serves, from the ELMETIA_REGION meta-data or a default string
 * resource, and derives a two-way region code from it for picking servers. getRegion reloads the
 * setting on every call. getRegionCode maps China and International directly. For Global or any
 * other value, it falls back to a device language that is persisted on first use.
 */
package com.elmetia.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.util.Preferences;
import com.lanvotec.util.SysUtils;
import com.elmetia.sdk.R;

import java.util.Locale;

public class RegionHelper {

	public static String regionMetaKey = "ELMETIA_REGION";

	/**
	 * @return 0 for China, 1 otherwise
	 */
	public static int getRegionCode() {
		// The language tag is built once from the default Locale and stored in preferences, so
		// later locale changes do not alter it. Example: language zh with country CN gives "zh_CN"
		// and code 0, while en_US gives 1.
		switch (getRegion()) {
			default:
				// decided by the device language
				Context cxt = AppContext.getContext();
				if (cachedLanguage == null) {
					final String key = "rms_community_type_ktinit_info_language";
					SharedPreferences prefs = Preferences.getPreferences(cxt);
					cachedLanguage = prefs.getString(key, null);
					if (cachedLanguage == null) {
						cachedLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
						SharedPreferences.Editor editor = Preferences.getEditor(cxt);
						editor.putString(key, cachedLanguage);
						Preferences.commit(editor);
					}
				}

				return "zh_CN".equalsIgnoreCase(cachedLanguage) ? 0 : 1;

			case 1:
				return 0;

			case 2:
				return 1;
		}
	}

	// language_country tag, persisted on first use
	private static String cachedLanguage = null;

	// 0 = Global, 1 = China, 2 = International
	private static int region = 1;

	public static int getRegion() {
		loadRegion(AppContext.getContext());
		return region;
	}

	public static boolean isInternationalRegion() {
		return getRegionCode() == 1;
	}

	/**
	 * Any unrecognised region value also returns "China".
	 */
	public static String getRegionName() {
		String name = "";
		switch (getRegion()) {
			case 0:
				name = "Global";
				break;
			case 1:
				name = "China";
				break;
			case 2:
				name = "International";
				break;
			default:
				name = "China";
				break;
		}
		return name;
	}

	/**
	 * Matching is case-insensitive. An unrecognised string or a null context leaves the region as
	 * it was, initially 1.
	 */
	public static void loadRegion(Context context) {
		if (context != null) {
			String region = SysUtils.getMetaData(context, regionMetaKey);
			if (region == null) {
				int defRegionResId = R.string.kt_default_region;
				if (defRegionResId > 0) {
					region = context.getString(defRegionResId);
				}
			}
			if (region != null) {
				// loading from meta_data
				if ("China".equalsIgnoreCase(region)) {
					RegionHelper.region = 1;
				} else if ("International".equalsIgnoreCase(region)) {
					RegionHelper.region = 2;
				} else if ("Global".equalsIgnoreCase(region)) {
					RegionHelper.region = 0;
				}
			}
		}

		if (RegionHelper.region == -1) {
			RegionHelper.region = 1;
		}
	}

	/**
	 * Unlike ApiUrls, which caches this flag, each call reads the meta-data again.
	 */
	public static boolean isTestMode(Context context) {
		return Boolean.parseBoolean(SysUtils.getMetaData(context, "ELMETIA_TESTMODE"));
	}
}
