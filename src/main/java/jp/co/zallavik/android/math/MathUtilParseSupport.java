package jp.co.zallavik.android.math;

import java.nio.charset.StandardCharsets;

/**
 * MathUtil (parse): number parsing that never throws.
 */
public class MathUtilParseSupport {

	/**
	 * 数値変換: 0 for null or text that is no int.
	 */
	public static int parseInt(String val) {
		try {
			// Trimmed, so " 42 " gives 42; an overflow such as "2147483648" also gives 0.
			return val == null ? 0 : Integer.parseInt(val.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int[] parseInt(String[] vals) {
		// A null array gives an empty one; each bad entry gives 0.
		int[] result = new int[vals == null ? 0 : vals.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = parseInt(vals[i]);
		}
		return result;
	}

	/**
	 * 数値変換 (ASCII bytes in the radix, e.g. a chunk size): -1 for bytes that are no number.
	 */
	public static int parseInt(byte[] bytes, int radix) {
		try {
			// RuntimeException also covers null bytes and a bad radix; "1a" in radix 16 gives 26.
			return Integer.parseInt(new String(bytes, StandardCharsets.US_ASCII).trim(), radix);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static class Parse {
		public static boolean isLong(String val) {
			try {
				// null text is caught here as well and counts as no long.
				Long.parseLong(val.trim());
				return true;
			} catch (RuntimeException e) {
				return false;
			}
		}

		/** 0 for text that is no long. */
		public static long parseLong(String val) {
			// Both parses trim the same way; null gives 0.
			return isLong(val) ? Long.parseLong(val.trim()) : 0;
		}
	}
}
