/*
 * Signs and verifies text with SHA1withRSA, encoding it in the given charset or utf-8 when none is
 * given. Keys and signatures travel as Base64 strings. sign needs a PKCS#8 private key and
 * propagates every failure as an exception, whereas verifySign needs an X.509 public key and turns
 * any failure into false.
 */
package com.lanvotec.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RSA {

	public static String sign(String content, String privateKey, String input_charset) throws UnsupportedEncodingException, 
		InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException{
        // A null or empty charset falls back to utf-8, so both sides must agree on the encoding or
        // verification of non-ASCII text fails.
        String charset = TextUtils.isEmpty(input_charset) ? "utf-8" : input_charset;
        // The private key must be Base64 of PKCS#8 DER without PEM header lines; a PKCS#1 key
        // makes generatePrivate throw InvalidKeySpecException.
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey, Base64.DEFAULT) );     
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyf.generatePrivate(priPKCS8);

        java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

        signature.initSign(priKey);
        signature.update(content.getBytes(charset));

        byte[] signed = signature.sign();

        // The signature is returned as Base64 with DEFAULT flags, which can include line breaks;
        // verifySign decodes that form back.
        return Base64.encodeToString(signed, Base64.DEFAULT);
	}
	
	public static boolean verifySign(String content, String sign, String publicKey, String input_charset){
		boolean ret = false;

        String charset = TextUtils.isEmpty(input_charset) ? "utf-8" : input_charset;
        
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update( content.getBytes(charset) );

            // Errors from key parsing, malformed Base64 or verification itself are all caught
            // below, so a false result does not distinguish a bad signature from bad input.
            ret = signature.verify( Base64.decode(sign, Base64.DEFAULT) );
            
		} catch (Exception e) {
		}
        return ret;
	}
	
}
