/*
 * Reads the device's model, OS, screen and locale from Build, the display metrics and the defaults
 * of Locale and TimeZone.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

final class DeviceUtil {

    static String getMobileModel() {
        return Build.MODEL;
    }

    static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** width*height*density. */
    static String getPixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080*1920*480.
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The offset from UTC in whole hours. */
    static int getTimezone() {
        // The raw offset leaves out daylight saving, and the division truncates: +5:30 gives 5 and
        // -3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
