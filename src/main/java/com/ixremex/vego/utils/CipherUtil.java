package com.ixremex.vego.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtil {

	/** MD5 of the UTF-8 bytes of the text. */
	public static byte[] MD5Encrypt(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Two upper-case hex digits per byte. */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// & 0xff stops negative bytes from sign-extending, e.g. -1 gives "FF" rather than a
			// long run of F's.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

}
