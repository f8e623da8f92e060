/*
 * Holds one static handle to the app's private "mario_sdk" preferences. init must run before
 * either setter, or the setters find prefs still null. Both setters use apply, so each value is
 * written in the background.
 */
package com.brarofen.mariosdk.plugin.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The games API's own settings: the app's key and security key.
 */
public class PreferenceStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mario_sdk", Context.MODE_PRIVATE);
    }

    public static void setAppKey(long appKey) {
        prefs.edit().putLong("app_key", appKey).apply();
    }

    public static void setSecurityKey(String securityKey) {
        prefs.edit().putString("security_key", securityKey).apply();
    }
}
