package jp.co.zallavik.android;

/**
 * 文字列関連・空文字チェック関連のメソッドを取得します。
 * 
 */
public class StringUtilEmptySupport {
	/**
	 * バイト列が空かをチェックします。
	 * 
	 * @param bytes バイト列
	 * @return 空の場合に true, そうでない場合に false
	 */
	public static boolean empty(final byte[] bytes) {
		return bytes == null || bytes.length == 0;
	}

	/**
	 * 文字列が空かをチェックします。
	 * 
	 * @param string	チェックする文字列
	 * @return 空の場合に true, そうでない場合に false
	 */
	public static boolean empty(final String string) {
		// A string of spaces counts as not empty.
		return string == null || string.equals("");
	}

	/**
	 * 文字列の配列が空かをチェックします。
	 * 
	 * @param	string	チェックする文字列の配列
	 * @return	空の場合に true, そうでない場合に false
	 */
	public static boolean empty(final String[] string) {
		return string == null || string.length == 0;
	}

	/**
	 * 全ての文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @return 全ての文字列が空の場合に true, そうでない場合に false
	 */
	public static boolean emptyAND(final String s1, final String s2) {
		return StringUtil.empty(s1) && StringUtil.empty(s2);
	}

	/**
	 * 全ての文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @param s3	文字列 3
	 * @return 全ての文字列が空の場合に true, そうでない場合に false
	 */
	public static boolean emptyAND(final String s1, final String s2, final String s3) {
		return StringUtil.empty(s1) && StringUtil.empty(s2) && StringUtil.empty(s3);
	}

	/**
	 * 全ての文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @param s3	文字列 3
	 * @param s4	文字列 4
	 * @return 全ての文字列が空の場合に true, そうでない場合に false
	 */
	public static boolean emptyAND(final String s1, final String s2, final String s3, final String s4) {
		return StringUtil.empty(s1) && StringUtil.empty(s2) && StringUtil.empty(s3) && StringUtil.empty(s4);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String s1, final String s2) {
		return StringUtil.empty(s1) || StringUtil.empty(s2);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @param s3	文字列 3
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String s1, final String s2, final String s3) {
		return StringUtil.empty(s1) || StringUtil.empty(s2) || StringUtil.empty(s3);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @param s3	文字列 3
	 * @param s4	文字列 4
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String s1, final String s2, final String s3, final String s4) {
		return StringUtil.empty(s1) || StringUtil.empty(s2) || StringUtil.empty(s3) || StringUtil.empty(s4);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String s1, final String[] s2) {
		// Each argument is checked with the overload matching its type, so an empty array counts
		// as empty.
		return StringUtil.empty(s1) || StringUtil.empty(s2);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String[] s1, final String s2) {
		return StringUtil.empty(s1) || StringUtil.empty(s2);
	}

	/**
	 * 一つでも文字列が空の場合に true を返却します。
	 * 
	 * @param s1	文字列 1
	 * @param s2	文字列 2
	 * @return 一つでも文字列が空の場合に true, 全て空ではない場合に false
	 */
	public static boolean emptyOR(final String[] s1, final String[] s2) {
		return StringUtil.empty(s1) || StringUtil.empty(s2);
	}
}
