package com.tendcloud.tenddata.game;

import android.content.Context;

import com.lanvotec.util.DeviceIdGenerator;
import com.lanvotec.util.Md5;

/**
 * The device's ids: this install's id, and its hash as the analytics id.
 */
final class DeviceIdUtil {

    static String getDeviceId(Context context) {
        return DeviceIdGenerator.generate(context, null);
    }

    /** Not read: the serial number needs a privileged permission. */
    static String getSerialNo() {
        return "";
    }

    static String getTdudid(Context context) {
        return Md5.md5("td" + getDeviceId(context));
    }
}
