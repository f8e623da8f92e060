package com.tendcloud.tenddata.game;

import android.content.Context;

import org.json.JSONArray;

/**
 * The device's accounts and locations: neither is read, as the SDK asks for no such permission.
 */
final class AccountLocationUtil {

    static JSONArray getAccounts(Context context) {
        return new JSONArray();
    }

    static JSONArray getLocations(Context context) {
        return new JSONArray();
    }
}
