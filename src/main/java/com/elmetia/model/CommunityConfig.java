package com.elmetia.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.Preferences;

import org.json.JSONObject;

/**
 * The community server's configuration for this app, kept in the preferences between runs.
 */
public class CommunityConfig {

    private static final String PREF_KEY = "kt_community_config";

    public static String appKey;
    public static String secondaryAppKey;
    /** Until a config says otherwise, the API is reached over http. */
    public static boolean useHttp = true;
    public static int configVersion;
    public static String configToken;
    /** The "events" settings, handed to EventSender.start. */
    public static JSONObject eventSettings;

    private static boolean enabled;
    /** Bit n set means switch n is on (3 online config, 4 rewards, 5 video signature). */
    private static long switches;
    private static String json;

    /** Whether the community is on for this app. */
    public static boolean isEnabled() {
        return isLoaded() && enabled;
    }

    public static boolean isEnabled(int switchBit) {
        return isEnabled() && (switches & (1L << switchBit)) != 0;
    }

    /** A loaded, enabled config for a known app. */
    public static boolean isValid() {
        return isEnabled() && !TextUtils.isEmpty(appKey);
    }

    public static boolean isLoaded() {
        return json != null;
    }

    public static void loadCached(Context context) {
        String cached = Preferences.getPreferences(context).getString(PREF_KEY, null);
        if (cached != null) {
            parse(cached);
        }
    }

    /** Text that is not a JSON object leaves the config as it was. */
    public static void parse(String text) {
        try {
            JSONObject config = new JSONObject(text);
            appKey = config.optString("app_key", null);
            secondaryAppKey = config.optString("secondary_app_key", null);
            useHttp = config.optBoolean("use_http", useHttp);
            configVersion = config.optInt("version");
            configToken = config.optString("token", null);
            eventSettings = config.optJSONObject("events");
            enabled = config.optBoolean("enabled");
            switches = config.optLong("switches");
            json = text;
        } catch (Exception e) {
            KTLog.e("CommunityConfig", "bad config", e);
        }
    }

    public static void save(Context context) {
        if (json != null) {
            Preferences.putString(context, PREF_KEY, json);
        }
    }
}
