/*
 * Joins two or three arrays, or a file list and a file array, into one, keeping argument order. In
 * the array forms, when only one side is null that side's partner is returned as the same object,
 * not a copy, and two nulls give null; new storage is built only when both sides are present. The
 * three-array byte form chains the two-array byte form, and the file form hands array-to-list
 * conversion to ArrayUtil.
 */
package jp.co.zallavik.android;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 配列支援クラス。
 */
public class ArrayUtilConcatSupport extends ArrayUtilEmptySupport {

    /**
     * 配列を結合する。
     * @param files1 ファイルリスト
     * @param files2 ファイルリスト
     * @return 結合後ファイルリスト
     */
    public static ArrayList<File> concat(ArrayList<File> files1, File[] files2) {
        ArrayList<File> result = null;
        if (files1 == null) {
            // With no list, the result is whatever ArrayUtil.toFileArrayList makes of files2,
            // which is passed on even when it is null too.
            result = ArrayUtil.toFileArrayList(files2);
        } else {
            // Copies files1, so appending files2 leaves the caller's list unchanged.
            result = new ArrayList<File>(files1);
            // A null files2 adds nothing: the result is the copy of files1.
            if (files2 != null && !result.addAll(ArrayUtil.toFileArrayList(files2))) {
                Logger.error(ArrayUtil.class, "merge", "failed to merge.");
            }
        }
        return result;
    }
    
    /**
     * 配列を結合する。
     * @param array1 配列
     * @param array2 配列
     * @return 結合後配列
     */
    public static byte[] concat(byte[] array1, byte[] array2) {
        byte[] result = null;
        if (array1 == null) {
            if (array2 == null) {
                result = null;
            } else {
                result = array2;
            }
        } else {
            if (array2 == null) {
                result = array1;
            } else {
                // Example: lengths 2 and 3 give a 5-byte array, and array2 is copied starting at
                // index 2, right after array1.
                byte[] array3 = new byte[array1.length + array2.length];
                System.arraycopy(array1, 0, array3, 0, array1.length);
                System.arraycopy(array2, 0, array3, array1.length, array2.length);
                result = array3;
            }
        }
        return result;
    }
    
    /**
     * 配列を結合する。
     * @param array1 配列
     * @param array2 配列
     * @param array3 配列
     * @return 結合後配列
     */
    public static byte[] concat(byte[] array1, byte[] array2, byte[] array3) {
        // Nulls drop out at each step: for (null, {1}, {2,3}) the inner call returns {1} itself,
        // then the outer one builds {1,2,3}; three nulls give null.
        return ArrayUtil.concat(ArrayUtil.concat(array1, array2), array3);
    }
    
    /**
     * 配列を結合する。
     * @param array1 配列
     * @param array2 配列
     * @return 結合後配列
     */
    public static Calendar[] concat(Calendar[] array1, Calendar[] array2) {
        Calendar[] result = null;
        if (array1 == null) {
            if (array2 == null) {
                result = null;
            } else {
                result = array2;
            }
        } else {
            if (array2 == null) {
                result = array1;
            } else {
                ArrayList<Calendar> list = new ArrayList<Calendar>();
                for (Calendar elm : array1) {
                    list.add(elm);
                }
                for (Calendar elm : array2) {
                    list.add(elm);
                }
                // The zero-length array only fixes the element type; toArray allocates an array of
                // array1.length + array2.length.
                result = list.toArray(new Calendar[0]);
            }
        }
        return result;
    }
    
    /**
     * 配列を結合する。
     * @param array1 配列
     * @param array2 配列
     * @return 結合後配列
     */
    public static HashMapEX[] concat(HashMapEX[] array1, HashMapEX[] array2) {
        HashMapEX[] result = null;
        if (array1 == null) {
            if (array2 == null) {
                result = null;
            } else {
                result = array2;
            }
        } else {
            if (array2 == null) {
                result = array1;
            } else {
                HashMapEX[] array3 = new HashMapEX[array1.length + array2.length];
                for (int i = 0; i < array1.length; i++) {
                    array3[i] = array1[i];
                }
                for (int i = 0; i < array2.length; i++) {
                    // Shifting by array1.length puts array2 right after array1; for lengths 2 and
                    // 1 its element lands at index 2.
                    array3[i + array1.length] = array2[i];
                }
                result = array3;
            }
        }
        return result;
    }

}
