/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lowercase hex characters. The
 * MessageDigest is created on first call and then reused, so md5 is synchronized to keep calls
 * from overlapping on it. Null input returns null, and the string's bytes come from the platform
 * default charset.
 */
package com.lanvotec.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	private static MessageDigest digest;

	private static final String[] HEX_CHARS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static String toHex(byte[] data) {
		StringBuilder ret = new StringBuilder();
		for (byte b : data) {
			ret.append(byteToHex(b));
		}

		return ret.toString();
	}

	private static String byteToHex(byte data) {
		// A signed byte is moved into 0..255, so -1 becomes 255, which splits into high 15 and low
		// 15 and gives "ff".
		int x = data;
		if (x < 0) {
			x += 256;
		}

		int high = x / 16;
		int low = x % 16;
		return HEX_CHARS[high] + HEX_CHARS[low];
	}

	public static synchronized String md5(String input) {
		if (null == input) {
			return null;
		}
		if(digest == null){
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				KTLog.d("MD5","",e);
			}
		}
		byte[] digestByte = digest.digest(input.getBytes());

		return toHex(digestByte);
	}
}
