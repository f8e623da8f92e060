package com.drateno.advert.utils;

import org.json.JSONArray;

/**
 * Helpers of the ad reports.
 */
public class Yodo1CommonUtil {

    /**
     * The strings of a JSON array as org.json writes it (["http:\/\/a","b"]); empty when the text
     * is no such array.
     */
    public static String[] strToArray(String str) {
        try {
            JSONArray array = new JSONArray(str);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.optString(i);
            }
            return result;
        } catch (Exception e) {
            return new String[0];
        }
    }
}
