package jp.co.zallavik.android;

/**
 * StringUtil (equals)
 */
public class StringUtilEqualsSupport extends StringUtilToStringSupport {

	/**
	 * 文字列比較: true when both are null or both hold the same text.
	 */
	public static boolean equals(String s1, String s2) {
		// null equals only null; "" and null differ.
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
