/*
 * Turns text into its SHA-1 digest written as 40 lower-case hex characters, passing null through
 * as null.
 */
package jp.co.zallavik.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ハッシュのユーティリティ.
 */
public class Hash {

	/**
	 * SHA-1 of the UTF-8 text, as lower-case hex (null for null).
	 */
	public static String sha1String(String text) {
		if (text == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// The x conversion prints a byte as unsigned, so -1 becomes "ff" and not "-1".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
