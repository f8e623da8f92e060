package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Where the analytics service is: the base URL in the app's manifest meta-data "TD_SERVICE_URL".
 */
final class ServerConfig {

    static String getBaseUrl(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta != null ? meta.getString("TD_SERVICE_URL") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The in-app rules' URL on the configured service; the given default without one. */
    static String getRuleUrl(Context context, String defaultUrl) {
        String base = getBaseUrl(context);
        return base != null ? base + "/api/inappMsg/" : defaultUrl;
    }

    static String getAppKey(Context context) {
        return TalkingDataGA.getAppId(context);
    }

    static String getAppParam(Context context) {
        return new AppInfo().toJson();
    }
}
