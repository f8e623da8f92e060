package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Makes a stable id for this install. A usable seed (a device id or MAC) is hashed; without one a
 * random id is made once and kept in the "elmetia" preferences.
 */
public class DeviceIdGenerator {

	private static final String KEY = "kt_device_id";
	private static final String NO_MAC = "02:00:00:00:00:00";

	public static synchronized String generate(Context context, String seed) {
		if (!TextUtils.isEmpty(seed) && !NO_MAC.equals(seed)) {
			return Md5.md5(seed);
		}
		SharedPreferences prefs = Preferences.getPreferences(context);
		String id = prefs.getString(KEY, null);
		if (TextUtils.isEmpty(id)) {
			id = Md5.md5(UUID.randomUUID().toString());
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
