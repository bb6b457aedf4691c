package jp.co.zallavik.android;

import java.util.ArrayList;

/**
 * 配列支援クラス。
 */
public class ArrayUtilEmptySupport extends ArrayUtilFindSupport {

    /**
     * 配列が空（要素数0、またはnull）か否かを判定する。
     * @param var 配列
     * @return 空ならtrue、でなければfalse
     */
    public static boolean empty(ArrayList<String> var) {
        // Null and a zero-size list are treated alike as empty.
        return (var == null || var.size() == 0);
    }
    
    /**
     * 配列が空（要素数0、またはnull）か否かを判定する。
     * @param var 配列
     * @return 空ならtrue、でなければfalse
     */
    public static boolean empty(byte[] var) {
        return (var == null || var.length == 0);
    }
    
    /**
     * 配列が空（要素数0、またはnull）か否かを判定する。
     * @param var 配列
     * @return 空ならtrue、でなければfalse
     */
    public static boolean empty(String[] var) {
        return (var == null || var.length == 0);
    }
    
    /**
     * 配列がAND結合で空（要素数0、またはnull）か否かを判定する。
     * @param buf1 判定対象1
     * @param buf2 判定対象2
     * @return 空ならtrue、でなければfalse
     */
    public static boolean emptyAND(byte[] buf1, byte[] buf2) {
        // True only when both buffers are null or of length zero.
        return (ArrayUtil.empty(buf1) && ArrayUtil.empty(buf2));
    }
    
    /**
     * 配列がOR結合で空（要素数0、またはnull）か否かを判定する。
     * @param buf1 判定対象1
     * @param buf2 判定対象2
     * @return 空ならtrue、でなければfalse
     */
    public static boolean emptyOR(byte[] buf1, byte[] buf2) {
        // True when at least one buffer is null or of length zero.
        return (ArrayUtil.empty(buf1) || ArrayUtil.empty(buf2));
    }
    
}
