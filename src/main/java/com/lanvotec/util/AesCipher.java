/*
 * AES helpers in ECB mode with PKCS5 padding: encrypt turns text into Base64 ciphertext and
 * decrypt reverses it to a UTF-8 string. The key string's bytes are used directly as the AES key,
 * so it must be 16, 24 or 32 bytes long or init fails. Any failure prints a stack trace and yields
 * null.
 */
package com.lanvotec.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.FROYO)
public class AesCipher {

	public static String encrypt(String cleartext, String key){
	    String result = null;
	    try {
	    	
	    	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    	cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
	    	byte[] ret = cipher.doFinal(cleartext.getBytes());
	    	// Base64.DEFAULT inserts line breaks into long output; decrypt's Base64.DEFAULT
	    	// decoding accepts them.
	    	result = Base64.encodeToString(ret, Base64.DEFAULT);
	    
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return result;
	}
	
	public static String decrypt(String content, String key){
	    String result = null;
	    
	    try {
	    	
	    	byte[] ret = Base64.decode(content.getBytes(), Base64.DEFAULT);
	        
	    	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

	    	cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
	    	byte[] decryptbyte = cipher.doFinal(ret);
	    	result = new String(decryptbyte, "UTF-8");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return result;
	}

}
