/*
 * Hashes text to hex MD5 and encodes bytes with the platform's Base64.
 */
package com.tendcloud.tenddata.game;

import android.util.Base64;

import java.security.MessageDigest;

final class HashUtil {

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two digits; for example, -1
                // prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions become unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** Base64 without line breaks. */
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
