package jp.co.zallavik.android;

/**
 * Base64のユーティリティ.
 */
public class Base64 {

	/**
	 * Base64 text of the bytes, padded, on one line.
	 */
	public static String encodeBytes(byte[] bytes) {
		// NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}
}
