package jp.co.zallavik.android;

import java.util.ArrayList;

/**
 * 配列支援クラス。
 */
public class ArrayUtilSizeSupport extends ArrayUtilSliceSupport {

    /**
     * 配列の要素数を取得する。
     * @param values 配列
     * @return 要素数、配列が空ならば-1
     */
    public static int size(ArrayList<String> values) {
        // Returns -1, not 0, for null or empty, so callers that subtract 1 get -2.
        return (ArrayUtil.empty(values) ? -1 : values.size());
    }
    
	/**
	 * 配列の要素数を取得する。
	 * @param buf 配列
	 * @return 要素数、配列が空ならば-1
	 */
	public static int size(byte[] buf) {
		return (ArrayUtil.empty(buf) ? -1 : buf.length);
	}
    
    /**
     * 配列の要素数を取得する。
     * @param values 配列
     * @return 要素数、配列が空ならば0
     */
    public static int size(Object[] values) {
        // Unlike the other overloads, this returns 0 for null.
        return (values == null ? 0 : values.length);
    }
    
	/**
	 * 配列の要素数を取得する。
	 * @param buf 配列
	 * @return 要素数、配列が空ならば-1
	 */
	public static int size(String[] buf) {
		// Emptiness is judged by StringUtil.empty here, not ArrayUtil.empty.
		return (StringUtil.empty(buf) ? -1 : buf.length);
	}
    
}
