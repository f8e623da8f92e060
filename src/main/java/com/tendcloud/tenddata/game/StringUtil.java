/*
 * Tells whether a string is null or has no characters.
 */
package com.tendcloud.tenddata.game;

final class StringUtil {

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
