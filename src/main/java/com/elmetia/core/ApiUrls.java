/*
 * Builds request URLs for the service API by picking one of two servers and a scheme.
 * autoSelectServer maps the region from RegionHelper to a server index. getApiBaseUrl turns that
 * index, the ELMETIA_TESTMODE meta-data flag and CommunityConfig.useHttp into a base URL.
 * buildVersionedUrl then appends a version number and the method path. The server index is shared
 * static state, so it should be chosen before any URL is built.
 */
package com.elmetia.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.SysUtils;

import com.elmetia.model.CommunityConfig;

public class ApiUrls {

	private static final String BASE_URL_CHINA_TEST = "http://test-api.example:3011/";

	private static final String BASE_URL_GLOBAL_TEST = "http://test-api.example:4011/";

	private static int serverIndex = 0;

	public static void setServerIndex(int regionIndex) {
		serverIndex = regionIndex;
	}

	/**
	 * Regions 1, 3 and 4 use server 0 and region 2 uses server 1; any other region value leaves
	 * the current index unchanged.
	 */
	public static void autoSelectServer() {
		switch (RegionHelper.getRegion()) {
			case 0:
				// global region: server chosen by language
				if (RegionHelper.getRegionCode() == 0) {
					setServerIndex(0);
				} else {
					setServerIndex(1);
				}

				break;
			case 1:
			case 3:
			case 4:
				setServerIndex(0);
				break;
			case 2:
				setServerIndex(1);
				break;
		}
	}

	private static boolean testMode = false;
	private static boolean testModeLoaded = false;

	/**
	 * Reads the flag only once. If no context is available yet, the flag stays false and the read
	 * is tried again on the next call.
	 */
	private static void loadTestMode() {
		if (!testModeLoaded) {
			Context context = AppContext.getContext();
			if (context != null) {
				testMode = Boolean.parseBoolean(SysUtils.getMetaData(context, "ELMETIA_TESTMODE"));
				testModeLoaded = true;
			}
		}
	}

	public static String getApiBaseUrl() {
		loadTestMode();
		String scheme = CommunityConfig.useHttp ? "http://" : "https://";
		if (testMode) {
			switch (serverIndex) {
				case 0:
					return (CommunityConfig.useHttp ? BASE_URL_CHINA_TEST : "https://secure-api-cn.example/");

				case 1:
					return (CommunityConfig.useHttp ? BASE_URL_GLOBAL_TEST : "https://secure-api-intl.example/");
			}
		} else {
			switch (serverIndex) {
				case 0:
					return scheme + "api-cn.example/";
				case 1:
					return scheme + "api-intl.example/";
			}
		}

		return null;
	}

	private static final int V2 = 2;

	public static String buildApiUrl(String apiMethod) {
		return buildVersionedUrl(apiMethod, V2);
	}

	/**
	 * Example: with server 1, test mode off and useHttp false, method "user/info" at version 2
	 * gives the international HTTPS base followed by "2/user/info". An empty or null method
	 * returns null.
	 */
	public static String buildVersionedUrl(String apiMethod, int version) {
		if (!TextUtils.isEmpty(apiMethod)) {
			return getApiBaseUrl() + version + "/" + apiMethod;
		} else {
			return null;
		}
	}

}
