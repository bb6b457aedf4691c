package jp.co.zallavik.android;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 配列支援クラス。
 */
public class ArrayUtilFindSupport extends ArrayUtilInArraySupport {

	/**
	 * 指定された変数が何番目に位置するかを調べる。
	 * @param item 検索値
	 * @param list リスト
	 * @return 要素番号、失敗時は-1
	 */
	public static int find(Context item, List<Context> list) {
        int result = -1;
	    if (item == null || list == null) {
	        Logger.error(ArrayUtil.class, "find", "var is null.");
	    } else {
	        for (int i = 0; i < list.size(); i++) {
	            // Matching uses equals, not identity, and the first match wins.
	            if (item.equals(list.get(i))) {
	                result = i;
	                break;
	            }
	        }
	    }
	    return result;
	}
	
	/**
	 * 指定された変数が何番目に位置するかを調べる。
	 * @param item 検索値
	 * @param list リスト
	 * @return 要素番号、失敗時は-1
	 */
	public static int find(String item, String[] list) {
        int result = -1;
	    if (item == null || list == null) {
	        Logger.error(ArrayUtil.class, "find", "var is null.");
	    } else {
	        for (int i = 0; i < list.length; i++) {
	            // Null elements in list never match, because the call goes through item.equals.
	            if (item.equals(list[i])) {
	                result = i;
	                break;
	            }
	        }
	    }
	    return result;
	}
	
	/**
	 * 指定された変数が何番目に位置するかを調べる。
	 * @param item 検索値
	 * @param list リスト
	 * @return 要素番号、失敗時は-1
	 */
	public static int find(View item, ArrayList<View> list) {
        // Unlike the other forms, null input returns -1 without logging.
        int result = -1;
	    if (item == null || list == null) {
	    } else {
	        for (int i = 0; i < list.size(); i++) {
	            // Matching is by identity, so only the same View instance is found.
	            if (item == list.get(i)) {
	                result = i;
	                break;
	            }
	        }
	    }
	    return result;
	}
	
	/**
	 * 配列の先頭要素の値を取得する。
	 * @param values 配列
	 * @return 先頭要素の値
	 */
	public static String firstObject(ArrayList<String> values) {
	    // An empty list logs an invalid index and returns null.
	    return (values == null ? null : ArrayUtil.objectAt(values, 0));
	}
	
	/**
	 * 配列の先頭要素の値を取得する。
	 * @param values 配列
	 * @return 先頭要素の値
	 */
	public static String firstObject(String[] values) {
	    return ArrayUtil.objectAt(values, 0);
	}
	
	/**
	 * 配列の指定された位置の値を取得する。
	 * @param values 配列
	 * @param i 位置
	 * @return 値
	 */
	public static String objectAt(ArrayList<String> values, int i) {
	    String result = null;
	    if (values == null) {
	        Logger.error(ArrayUtil.class, "objectAt", "values is null.");
	    } else {
	        // Valid indices run from 0 to size-1; anything outside that logs an error and returns
	        // null instead of throwing.
	        if (i >= 0 && i <= values.size() - 1) {
	            result = values.get(i);
	        } else {
	            Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
	        }
	    }
	    return result;
	}
	
	/**
	 * 配列の指定された位置の値を取得する。
	 * @param values 配列
	 * @param i 位置
	 * @return 値
	 */
	public static HashMapEX objectAt(HashMapEX[] values, int i) {
	    HashMapEX result = null;
	    if (values == null) {
	        Logger.error(ArrayUtil.class, "objectAt", "values is null.");
	    } else {
	        if (i >= 0 && i <= values.length - 1) {
	            result = values[i];
	        } else {
	            Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
	        }
	    }
	    return result;
	}
	
	/**
	 * 配列の指定された位置の値を取得する。
	 * @param values 配列
	 * @param i 位置
	 * @return 値
	 */
	public static String objectAt(String[] values, int i) {
	    String result = null;
	    if (values == null) {
	        Logger.error(ArrayUtil.class, "objectAt", "values is null.");
	    } else {
	        if (i >= 0 && i <= values.length - 1) {
	            result = values[i];
	        } else {
	            Logger.error(ArrayUtil.class, "objectAt", "invalid index.");
	        }
	    }
	    return result;
	}
	
	/**
	 * 配列の末尾要素の値を取得する。
	 * @param values 配列
	 * @return 末尾要素の値
	 */
	public static String lastObject(ArrayList<String> values) {
	    // size returns -1 for an empty list, so the index becomes -2, which is rejected as invalid
	    // and gives null.
	    return ArrayUtil.objectAt(values, ArrayUtil.size(values) - 1);
	}
	
	/**
	 * 配列の末尾要素の値を取得する。
	 * @param values 配列
	 * @return 末尾要素の値
	 */
	public static String lastObject(String[] values) {
	    // An empty or null array yields an index of -2, which is rejected, so the result is null.
	    return ArrayUtil.objectAt(values, ArrayUtil.size(values) - 1);
	}
	
}
