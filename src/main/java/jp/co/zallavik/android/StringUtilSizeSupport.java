/*
 * Formats a byte count as a readable size with two decimals, using 1024-based units.
 */
package jp.co.zallavik.android;

public class StringUtilSizeSupport extends StringUtilEqualsSupport {

	public static String toSize(long size) {
		if (size > 1024 * 1024 * 1024) {
			return StringUtil.format("%.2f GB", (float) size / (1024 * 1024 * 1024));
		}
		if (size > 1024 * 1024) {
			return StringUtil.format("%.2f MB", (float) size / (1024 * 1024));
		}
		// The comparisons are strict, so exactly 1024 falls through to the bytes branch, while
		// 1536 reaches the KB branch as 1.5.
		if (size > 1024) {
			return StringUtil.format("%.2f KB", (float) size / 1024);
		}

		return StringUtil.format("%d bytes", size);
	}

}
