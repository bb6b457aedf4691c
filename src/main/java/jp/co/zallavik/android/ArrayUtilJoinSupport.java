package jp.co.zallavik.android;

import java.util.ArrayList;
import java.util.Queue;

/**
 * 配列支援クラス。
 */
public class ArrayUtilJoinSupport extends ArrayUtilSizeSupport {
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(ArrayList<String> pieces) {
	    // Joins with no separator; a null list gives null.
	    return (pieces == null ? null : ArrayUtil.join(pieces.toArray(new String[0])));
	}
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param glue 連結文字列
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(String glue, ArrayList<String> pieces) {
		// A null list gives null and an empty list gives "".
		return (pieces == null ? null : (pieces.size() == 0 ? "" : ArrayUtil.join(glue, pieces.toArray(new String[0]))));
	}
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param glue 連結文字列
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(String glue, int[] pieces) {
		// Each int is converted to a string before joining, e.g. glue "," with {1,2} gives "1,2".
		return ArrayUtil.join(glue, StringUtil.toString(pieces));
	}
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param glue 連結文字列
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(String glue, Queue<String> pieces) {
		return (pieces == null ? null : (pieces.size() == 0 ? "" : ArrayUtil.join(glue, pieces.toArray(new String[0]))));
	}
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param glue 連結文字列
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(String glue, String[] pieces) {
		// A null glue is treated as no separator.
		glue = (glue == null ? "" : glue);
		if (pieces == null) {
			return null;
		} else {
	        if (pieces.length == 0) {
	            return "";
	        } else {
	            StringBuilder s = new StringBuilder();
	            // The glue goes only between elements, so {"a","b","c"} with "-" gives "a-b-c".
	            // Null elements are appended as "null".
	            for (int i = 0; i < pieces.length - 1; i++) {
	                s.append(pieces[i]).append(glue);
	            }
	            s.append(pieces[pieces.length - 1]);
	            return s.toString();
	        }
		}
	}
	
	/**
	 * 配列の要素を結合して文字列化する。
	 * @param pieces 配列
	 * @return 結合された文字列
	 */
	public static String join(String[] pieces) {
		if (pieces == null) {
			return null;
		} else if (pieces.length == 0) {
			return "";
		} else {
	        // Concatenates the elements with no separator, e.g. {"a","b"} gives "ab".
	        String s = "";
	        for (int i = 0; i < pieces.length - 1; i++) {
	            s += pieces[i];
	        }
	        s += pieces[pieces.length - 1];
	        return s;
		}
	}
	
}
