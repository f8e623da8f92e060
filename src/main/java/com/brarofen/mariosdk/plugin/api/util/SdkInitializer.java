package com.brarofen.mariosdk.plugin.api.util;

import android.content.Context;

/**
 * Sets the games API up once per app key; repeated calls with that key do nothing.
 */
public class SdkInitializer {

    private static long initializedKey;

    public static synchronized void init(Context context, long appKey, String securityKey) {
        if (initializedKey != appKey) {
            PreferenceStore.init(context);
            PreferenceStore.setAppKey(appKey);
            PreferenceStore.setSecurityKey(securityKey);
            initializedKey = appKey;
        }
    }
}
