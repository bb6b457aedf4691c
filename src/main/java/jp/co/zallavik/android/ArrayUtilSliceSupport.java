package jp.co.zallavik.android;

import android.graphics.Rect;

import java.io.File;

/**
 * 配列支援クラス。
 */
public class ArrayUtilSliceSupport {

	/**
	 * 配列バッファから指定バイト数を切り取る。
	 * @param buf 配列
	 * @param offset 開始位置
	 * @return 切り取った配列
	 */
	public static byte[] slice(byte[] buf, int offset) {
		// A length of -1 means everything from offset to the end.
		return ArrayUtil.slice(buf, offset, -1);
	}
	
	/**
	 * 配列バッファから指定バイト数を切り取る。
	 * @param buf 配列
	 * @param offset 開始位置
	 * @param length 長さ
	 * @return 切り取った配列
	 */
	public static byte[] slice(byte[] buf, int offset, int length) {
	    byte[] result = null;
	    // Unlike the object overloads, a null buffer or a zero length gives null instead of an
	    // empty array.
	    if (buf == null || length == 0) {
	    } else {
    		if (length < 0) {
    			// A negative length takes the rest of the buffer, e.g. length 10 with offset 4
    			// gives 6.
    			length = buf.length - offset;
    		} else {
    			// A length that runs past the end is cut down to what remains.
    			if (buf.length < offset + length) {
    				length = buf.length - offset;
    			}
    		}
    		// An offset beyond the end makes the computed length negative; it is clamped to 0 so
    		// an empty array results. A negative offset is not checked.
    		if (length < 0) {
    			length = 0;
    		}
    		result = new byte[length];
    		for (int i = offset; i < offset + length; i++) {
    			result[i - offset] = buf[i];
    		}
	    }
		return result;
	}
	
	/**
	 * 配列バッファから指定バイト数を切り取る。
	 * @param buf 配列
	 * @param offset 開始位置
	 * @return 切り取った配列
	 */
	public static File[] slice(File[] buf, int offset) {
		return ArrayUtil.slice(buf, offset, -1);
	}
	
	/**
	 * 配列バッファから指定バイト数を切り取る。
	 * @param buf 配列
	 * @param offset 開始位置
	 * @param length 長さ
	 * @return 切り取った配列
	 */
	public static File[] slice(File[] buf, int offset, int length) {
		File[] result = null;
		// A null buffer or zero length gives an empty File array, never null.
		if (buf == null || length == 0) {
			result = new File[0];
		} else {
			if (length < 0) {
				length = buf.length - offset;
			} else {
				if (buf.length < offset + length) {
					length = buf.length - offset;
				}
			}
			if (length < 0) {
				length = 0;
			}
			result = new File[length];
			for (int i = offset; i < offset + length; i++) {
				result[i - offset] = buf[i];
			}
		}
		return result;
	}
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @return 切り取った配列
     */
    public static HashMapEX[] slice(HashMapEX[] buf, int offset) {
        return ArrayUtil.slice(buf, offset, -1);
    }
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @param length 長さ
     * @return 切り取った配列
     */
    public static HashMapEX[] slice(HashMapEX[] buf, int offset, int length) {
        HashMapEX[] result = null;
        // As with File, the result is an empty array instead of null.
        if (buf == null || length == 0) {
            result = new HashMapEX[0];
        } else {
            Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.", buf.length, offset, length);
            if (length < 0) {
                length = buf.length - offset;
            } else {
                if (buf.length < offset + length) {
                    length = buf.length - offset;
                }
            }
            if (length < 0) {
                length = 0;
            }
            result = new HashMapEX[length];
            for (int i = offset; i < offset + length; i++) {
                result[i - offset] = buf[i];
            }
        }
        return result;
    }
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @return 切り取った配列
     */
    public static Rect[] slice(Rect[] buf, int offset) {
        return ArrayUtil.slice(buf, offset, -1);
    }
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @param length 長さ
     * @return 切り取った配列
     */
    public static Rect[] slice(Rect[] buf, int offset, int length) {
        Rect[] result = null;
        // Same clamping rules apply: the length is cut at the end, and an offset past the end
        // gives an empty array.
        if (buf == null || length == 0) {
            result = new Rect[0];
        } else {
            Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.", buf.length, offset, length);
            if (length < 0) {
                length = buf.length - offset;
            } else {
                if (buf.length < offset + length) {
                    length = buf.length - offset;
                }
            }
            if (length < 0) {
                length = 0;
            }
            result = new Rect[length];
            for (int i = offset; i < offset + length; i++) {
                result[i - offset] = buf[i];
            }
        }
        return result;
    }
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @return 切り取った配列
     */
    public static String[] slice(String[] buf, int offset) {
        return ArrayUtil.slice(buf, offset, -1);
    }
    
    /**
     * 配列から指定バイト数を切り取る。
     * @param buf 配列
     * @param offset 開始位置
     * @param length 長さ
     * @return 切り取った配列
     */
    public static String[] slice(String[] buf, int offset, int length) {
        String[] result = null;
        // Example: {"a","b","c"} with offset 1 and length 5 gives {"b","c"}.
        if (buf == null || length == 0) {
            result = new String[0];
        } else {
            Logger.trace(ArrayUtil.class, "slice", "array length is '%d', offset is '%d', length is '%d'.", buf.length, offset, length);
            if (length < 0) {
                length = buf.length - offset;
            } else {
                if (buf.length < offset + length) {
                    length = buf.length - offset;
                }
            }
            if (length < 0) {
                length = 0;
            }
            result = new String[length];
            for (int i = offset; i < offset + length; i++) {
                result[i - offset] = buf[i];
            }
        }
        return result;
    }
	
}
