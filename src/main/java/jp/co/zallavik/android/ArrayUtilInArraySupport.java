package jp.co.zallavik.android;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 配列支援クラス。
 */
public class ArrayUtilInArraySupport extends ArrayUtilJoinSupport {

    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(Context item, ArrayList<Context> list) {
        // Null input short-circuits to false; otherwise the list is converted to an array and
        // checked by identity.
        return (item == null || list == null ? false : ArrayUtil.inArray(item, ArrayUtil.toContextArray(list)));
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(Context item, Context[] list) {
        boolean result = false;
        if (item == null || list == null) {
        } else {
            for (int i = 0; i < list.length; i++) {
                // Compares by identity (==), not equals, unlike the String and View forms.
                if (list[i] == item) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(int item, int[] list) {
        boolean result = false;
        // There is no null check on item because an int cannot be null; only a null list gives
        // false.
        if (list == null) {
        } else {
            for (int i = 0; i < list.length; i++) {
                if (item == list[i]) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(String item, ArrayList<String> list) {
        return (item == null || list == null ? false : ArrayUtil.inArray(item, ArrayUtil.toStringArray(list)));
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(String item, String[] list) {
        boolean result = false;
        if (item == null || list == null) {
        } else {
            for (int i = 0; i < list.length; i++) {
                // Matching uses equals, so distinct String instances with equal contents still
                // match.
                if (item.equals(list[i])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(View item, ArrayList<View> list) {
        // This list form delegates to an array form that uses equals, whereas find(View, ...) uses
        // identity.
        return (item == null || list == null ? false : ArrayUtil.inArray(item, ArrayUtil.toViewArray(list)));
    }
    
    /**
     * 値が配列に含まれるか否かの判定を行う。
     * @param item 検索値 
     * @param list リスト
     * @return 一致する値が存在したらtrue、でなければfalse 
     */
    public static boolean inArray(View item, View[] list) {
        boolean result = false;
        if (item == null || list == null) {
        } else {
            for (int i = 0; i < list.length; i++) {
                if (item.equals(list[i])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
}
