package jp.co.zallavik.android;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字列関連のメソッドを取得します。
 * 
 */
public class StringUtil extends StringUtilSizeSupport {
	/**
	 * バイト列が CRLF で終わるかをチェックします。
	 * 
	 * @param		bytes	バイト列
	 * @return	CRLF で終わる場合に true, そうでない場合に false
	 */
	public static boolean endsWithCRLF(final byte[] bytes) {
		// Needs at least two bytes; a null or single-byte array gives false.
		return bytes != null && bytes.length >= 2 && bytes[bytes.length - 2] == '\r' && bytes[bytes.length - 1] == '\n';
	}

	/**
	 * 正規表現の一部の特殊文字をエスケープします。
	 * 
	 * @param	val	エスケープする文字列
	 * @return エスケープした文字列
	 */
	public static String escape(final String val) {
		// Escapes only these seven characters; others such as "+", "?", "^", "$" and "\" stay as
		// regex syntax. Throws on null.
		return val.replace("*", "\\*").replace(".", "\\.").replace("-", "\\-").replace("[", "\\[").replace("]", "\\]").replace("(", "\\(").replace(")", "\\)");
	}

	/**
	 * ファイル一覧をフィルターします。
	 * 
	 * @param	files	ファイル一覧
	 * @param	regex	残すファイルの絶対パスに一致する正規表現
	 * @return フィルターしたファイル一覧
	 */
	public static File[] filter(final File[] files, final String regex) {
		File[] filtered = null;
		if (files == null) return filtered;
		// A null pattern keeps every entry and returns the same array, not a copy.
		if (regex == null) return files;

		final List<File> rets = new ArrayList<File>();
		for (final File elem: files) {
			// The pattern is searched for within the absolute path, not matched against the whole
			// path, if preg_match finds a partial match.
			if (StringUtil.preg_match(regex, elem.getAbsolutePath())) {
				rets.add(elem);
			}
		}
		// Always a new array when filtering happens; empty if nothing matched.
		return rets.toArray(new File[0]);
	}

	/**
	 * 文字列の配列をフィルターします。
	 * 
	 * @param	strings	文字列配列
	 * @param	regex	残す文字列に一致する正規表現
	 * @return フィルターした文字列の配列
	 */
	public static String[] filter(final String[] strings, final String regex) {
		String[] filtered = null;
		if (strings == null) return filtered;
		if (regex == null) return strings;

		final List<String> rets = new ArrayList<String>();
		for (final String string: strings) {
			if (StringUtil.preg_match(regex, string)) {
				rets.add(string);
			}
		}
		return rets.toArray(new String[0]);
	}

	/**
	 * 文字列を取得します。
	 * 
	 * @param format フォーマット
	 * @param args 文字列
	 * @return パースした文字列
	 */
	public static String format(final String format, final Object... args) {
		try {
			return String.format(format, args);
		} catch (Exception e) {
			Logger.error(StringUtil.class, "format", "String.format error, format is '%s'.", format);
			// On a bad format or mismatched arguments the raw format string is returned unchanged,
			// so callers get no exception.
			return format;
		}
	}

    /**
     * バイト列を文字列に変換します。
     * 
     * @param 	bytes	バイト列
     * @return	文字列
     */
    public static String get(final byte[] bytes) {
        if (bytes == null) return null;

        // Decodes with the platform default charset.
        return new String(bytes);
    }

    /**
     * 数値を文字列に変換します。
     * 
     * @param 	number	数値
     * @return	文字列
     */
    public static String get(final int number) {
        return String.format("%d", number);
    }

	/**
	 * $val が $vals 配列に含まれるかを確認します。
	 * in_array のエミュレーション
	 * 
	 * @param	val	文字列
	 * @param	vals	文字列の配列
	 * @return	$val が $vals 配列に含まれる場合に true, そうでない場合に false
	 */
	public static boolean inArray(final String val, final String[] vals) {
		boolean isFound = false;
		if (val == null || vals == null) return isFound;

		for (String elem: vals) {
			if (elem == null) continue;
			if (elem.equals(val)) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

	/**
	 * データのバイト列配列に $needle が含まれるかどうかをチェックします。
	 * 
	 * @param data		配列
	 * @param needle	チェックするバイト列
	 * @return $needle がデータの配列に存在した場合、配列のインデックス。存在しない場合に -1
	 */
	public static int indexOf(final byte[] data, final byte[] needle) {
		return StringUtil.indexOf(data, needle, 0);
	}

	/**
	 * データのバイト列配列に $needle が含まれるかどうかをチェックします。
	 * 
	 * @param data		配列
	 * @param needle	チェックするバイト列
	 * @param offset	オフセット
	 * @return $needle がデータの配列に存在した場合、配列のインデックス。存在しない場合に -1
	 */
	public static int indexOf(final byte[] data, final byte[] needle, final int offset) {
		// The offset is not range-checked; a negative offset throws once data[i] is read.
		if (data == null || data.length == 0) return -1;
		if (needle == null || needle.length == 0) return -1;
		if (data.length < needle.length) return -1;
		boolean isFound = false;

		// The last start index is data.length - needle.length, so every compared byte is within
		// bounds. Example: data length 5, needle length 2 tries i = 0..3.
		for (int i = offset; i < data.length - needle.length + 1; i++) {
			// 先頭一致
			if (data[i] == needle[0]) {
				isFound = true;
				for(int j = 1; j < needle.length; j++){
					if (data[i + j] != needle[j]) {
						isFound = false;
						break;
					}
				}
				if (isFound) return i;
			}
		}
		// 見つからない
		return -1;
	}

	/**
	 * 文字列が数値であるかをチェックします。
	 * 
	 * @param	string	値
	 * @return	数値である場合に true, そうでない場合に false
	 */
	public static boolean isNumeric(final String string) {
		// Only digits and dots: "1.2.3" and "." pass, while "-1" and "" fail.
		final String regex = "^[\\.0-9]+$";
		return StringUtil.preg_match(regex, string);
	}

	/**
	 * 値が URL かを確認します。
	 * 
	 * @param	url	URL
	 * @return URL の場合に true, そうでない場合に false
	 */
	public static boolean isURL(final String url) {
		final String regex = "^https?://";
		return  StringUtil.preg_match(regex, url);
	}
	/**
	 * 指定した文字列の最初の文字を小文字にして返します。
	 * 
	 * @param	val	文字列
	 * @return	最初の文字を小文字にした文字列
	 */
	public static String lcfirst(final String val) {
		if (val == null) return null;

		// Example: "Abc" gives "abc". An empty string throws at substring(0, 1).
		return val.length() == 1 ? val.toLowerCase().substring(0, 1) : String.format("%s%s", val.toLowerCase().substring(0, 1), val.substring(1));
	}

	/**
	 * バイト列の長さを取得します。
	 * 
	 * @param	bytes	バイト列
	 * @return バイト列の長さ
	 */
	public static int length(final byte[] bytes) {
		int length = 0;
		if (bytes == null) return length;

		return bytes.length;
	}

	/**
	 * 文字列の長さを取得します。
	 * 文字数を取得する場合は sizeof を用いてください。
	 * 
	 * @param	string	文字列
	 * @return 文字列の長さ
	 */
	public static int length(final String string) {
		int length = 0;
		if (string == null) return length;

		return string.length();
	}


	/**
	 * 半角文字で文字列の長さを取得します。
	 * 文字数を取得する場合は sizeof を用いてください。
	 * 
	 * @param	string	文字列
	 * @return 文字列の長さ
	 */
	public static int lengthInHalfWidth(final String string) {
		int length = 0;
		if (string == null) return length;

		final int maxDoubleWidthCharCode = 0x00ff;
		final int minNoDoubleWidthCharCode = 0xff61;
		final int maxNoDoubleWidthCharCode = 0xffdc;
		final int minNoDoubleWidthCharCode2 = 0xffe8;
		final int maxNoDoubleWidthCharCode2 = 0xffee;
		for (int i = 0, l = string.length(); i < l; i++) {
			final char c = string.charAt(i);
			// Counts a character as 2 above 0xFF except in the two halfwidth ranges 0xFF61–0xFFDC
			// and 0xFFE8–0xFFEE, which count as 1. Example: "aア" gives 3 with a fullwidth ア.
			length += (c > maxDoubleWidthCharCode && (minNoDoubleWidthCharCode > c || c > maxNoDoubleWidthCharCode) && (minNoDoubleWidthCharCode2 > c || c > maxNoDoubleWidthCharCode2)) ? 2 : 1;
		}
		return length;
	}

	/**
	 * 数値を 3 桁ずつカンマ区切りで文字列に変換します。
	 * 
	 * @param   val   数値
	 * @return  数値を 3 桁ずつカンマ区切りで変換した文字列
	 */
	public static String numberFormat(final long val) {
		// Grouping separator and style follow the default locale.
		return NumberFormat.getInstance().format(val);
	}

	/**
	 * PHP の htmlspecialchars の実装
	 * 
	 * @param	val	サニタイズする文字列
	 * @return サニタイズした文字列
	 */
	public static String sanitize(final String val) {
		// &, <, > and both quotes are replaced, so the text is safe in a quoted attribute too.
		// Ampersands go first so the entities added later are not escaped again.
		return val.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#039;");
	}

	/**
	 * 指定した文字列を指定した回数繰り返したものを返します。
	 * 
	 * @param string	文字列
	 * @param count	繰り返す回数
	 * @return 繰り返した文字列
	 */
	public static String repeat(final String string, final int count) {
		// A negative count throws here; a count of 0 gives "".
		final StringBuilder builder = new StringBuilder(string.length() * count);
		for (int i = 0; i < count; ++i) {
		    builder.append(string);
		}
		return builder.toString();
	}

	/**
	 * 文字列を指定した幅で切り詰めます。
	 * 
	 * @param	val	文字列
	 * @param	start	トリムする開始位置
	 * @param	width	トリムをかける幅
	 * @param	trimmarker	切り詰めた文字列の末尾に付ける文字列
	 * @return 表示幅を元にした文字列
	 */
	public static String strimwidth(final String val, final int start, final int width, final String trimmarker) {
		if (val == null) return "";
		final int end = start + width;
		// If the string ends within start + width, the rest from start is returned without the
		// marker. Example: "abcdef", 0, 3, "…" gives "abc…", and "abc", 0, 3, "…" gives "abc".
		return val.length() > end ? val.substring(start, end).concat(trimmarker) : val.substring(Math.min(start, val.length()));
	}

	/**
	 * 文字列の特定の文字を取得します。
	 * 
	 * @param val		文字列
	 * @param number	文字列のインデックス
	 * @return	文字列の特定の文字
	 */
	public static String stringAt(final int val, final int number) {
		return StringUtil.stringAt(String.format("%d", val), number);
	}

	/**
	 * 文字列の特定の文字を取得します。
	 * 
	 * @param val		文字列
	 * @param number	文字列のインデックス
	 * @return	文字列の特定の文字
	 */
	public static String stringAt(final String val, final int number) {
		if (val == null) return "";

		// An index out of range gives "" instead of throwing.
		if (number > val.length() - 1 || number < 0) return "";
		return val.substring(number, number + 1);
	}

	/**
	 * 文字列を全て小文字に変換し、その小文字の文字列を返します
	 * 
	 * @param	val	文字列
	 * @return	小文字にした文字列
	 */
	public static String strrtolower(final String val) {
		if (StringUtil.empty(val)) return val;
		return val.toLowerCase();
	}

	/**
	 * 文字列を大文字にして返します
	 * 
	 * @param val 文字列
	 * @return 文字列
	 */
	public static String strtoupper(final String val) {
		if (StringUtil.empty(val)) return val;
		return val.toUpperCase();
	}

	/**
	 * 文字列の一部を部分文字列として返します。
	 * 
	 * @param	string	文字列
	 * @param	start	文字列の開始位置
	 * @return	部分文字列
	 */
	public static String substr(final String string, final int start) {
		if (string == null) return "";
		// A negative start counts from the end. Example: "hello", -2 gives "lo".
		final int _start = start >= 0? start : string.length() + start;
		return StringUtil.substr(string, _start, string.length() - _start);
	}

	/**
	 * 文字列の一部を部分文字列として返します。
	 * 
	 * @param	string	文字列
	 * @param	start	文字列の開始位置
	 * @param	end	文字列の長さ
	 * @return	部分文字列
	 */
	public static String substr(final String string, final int start, final int end) {
		if (string == null) return "";
		if (start > string.length()) return "";
		// The third argument is a length and is clipped to the end of the string. Example:
		// "hello", 3, 10 gives "lo". A negative start throws here.
		final int _end = start + end > string.length() ? string.length() - start : end;
		return string.substring(start, start + _end);
	}

	/**
	 * A substring occurs in a string
	 * 
	 * @param	haystack	文字列
	 * @param	needle	検索する文字列
	 * @return	出現回数
	 */
	public static int substr_count(final String haystack, final String needle) {
		if (haystack == null || needle == null) return -1;
		if (StringUtil.empty(needle)) return 0;
		// The needle is plain text, dots and pluses too; a null input gives -1.
		return (haystack.length() - haystack.replace(needle, "").length()) / needle.length();
	}

	/**
	 * アンダースコア区切りのスネーク表記の文字列をキャメル表記に変換します。
	 * 未実装のため、常に null を返します。
	 * 
	 * @param underScore アンダースコア区切りのスネーク表記の文字列
	 * @return null
	 */
	public static String toCamel(String underScore){
		return null;
	}

	/**
	 * val を小文字に変換します
	 * 
	 * @param	val	任意の文字列
	 * @return	小文字にした文字列
	 */
	public static String toLowerCase(final String val){
	    if (val == null) return null;

	    return val.toLowerCase();
	}

	/**
	 * キャメル表記の文字列をアンダースコア区切りの小文字の表記に変換します。
	 * 
	 * @param camel [a-z][A-Z]の組み合わせなど、小文字から大文字に変更になる文字列
	 * @return [a-z]_[a-z]などの表記にする
	 */
	public static String toUnderScore(final String camel) {
		if (camel == null) return null;
	    String ret = "";
	    String next = "";
	    String before = "";
	    for (int i = 0; i < camel.length(); i++) {
	        next = camel.substring(i, i+1);
	        before = "";
	        if (i > 0) before = camel.substring(i-1, i);
	        // An underscore goes in only when an upper-case letter follows a non-upper one.
	        // Example: "fooBar" gives "foo_bar", "ABc" gives "abc", and "foo1" stays "foo1".
	        if (Character.isUpperCase(next.charAt(0)) && !before.equals(before.toUpperCase())) {
	            ret = String.format("%s_%s", ret, next.toLowerCase());
	        } else {
	            ret = String.format("%s%s", ret, next.toLowerCase());
	        }
	    }
		return ret;
	}

	/**
	 * 大文字に変換します
	 * 
	 * @param	val
	 * @return	大文字にした文字列
	 */
	public static String toUpperCase(final String val){
	    if (val == null) return null;
	    return val.toUpperCase();
	}


	/**
	 * 文字列の両端の空白を取り除きます。
	 * 
	 * @param str trim　処理を行いたい文字列
	 * @return 削った文字列
	 */
	public static String trim(String str) {
		if (!StringUtil.empty(str)) {
			final ArrayList<String> matches = new ArrayList<String>();
			// Only spaces are removed; tabs and newlines stay. An all-space string has no match
			// for ".+?" and is returned unchanged.
			if (StringUtil.preg_match("^( *)(.+?)( *)$", str, matches)) {
				str = matches.get(2);
			}
		}
		return str;
	}

	/**
	 * 指定した文字列の最初の文字を大文字にして返します。
	 * 
	 * @param	val	文字列
	 * @return	最初の文字を大文字にした文字列
	 */
	public static String ucfirst(final String val) {
		if (val == null) return null;

		return val.length() == 1 ? val.toUpperCase().substring(0, 1) : String.format("%s%s", val.toUpperCase().substring(0, 1), val.substring(1));
	}

	/**
	 * 指定した URL にエンコードされた文字列をデコードします。
	 * 
	 * @param	text エンコード済みの文字列
	 * @return デコードした文字列
	 */
	public static String urldecode(final String text){
		String ret = text;
		try {
			// On failure, such as a malformed "%" escape, the input is returned unchanged.
			ret = URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			Logger.error(StringUtil.class, "urldecode", "failed to decode.");
		}
		return ret;
	}

	/**
	 * 文字列を URL エンコードして返します。
	 * 
	 * @param	text	エンコードを行う文字列
	 * @return エンコードした文字列
	 */
	public static String urlencode(final String text){
		String ret = text;
		try {
			ret = URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(StringUtil.class, "urlencode", "failed to encode.");
		}
		return ret;
	}
}
