/*
 * Stores ints and reads an int back from a value saved as text, float, boolean or long. It extends
 * the long layer, whose getLong it uses for that last conversion.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilIntegerSupport extends PreferenceUtilLongSupport {
    /**
     * 指定したものが Integer 型かチェック
     *
     * @param key 対象のもの
     */
    public static boolean isInt(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "isInt", "context or key is null.");
        } else {
            try {
                // Only a type mismatch throws, so an absent key also yields true.
                sharedPreferences.getInt(key, 0);
                rc = true;
            } catch (Exception e) {
            }
        }
        return rc;
    }
    /**
     * 指定したキーに対する Preference 整数値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(int key, int val) {
        return set(String.format("%d", key), val);
    }
    /**
     * 指定したキーに対する Preference 整数値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, int val) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "set", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, val);
            rc = editor.commit();
        }
        return rc;
    }
    /**
     * 指定したキーに対する Preference 整数値を取得
     *
     * @param key 対象のもの
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }
    /**
     * 指定したものが Integer 型として取得を試行
     *
     * @param key 対象のもの
     */
    public static int getInt(String key, int val) {
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "getInt", "context or key is null.");
        } else {
            // There is no presence check here. An absent key returns the default from getInt
            // without reaching the conversions.
            try {
                val = sharedPreferences.getInt(key, val);
            } catch (Exception e) {
                // Each test probes the stored type, so only the branch for the actual type runs. A
                // type matching none, such as a string set, keeps the default.
                if (isString(key)) {
                    // Non-numeric text, or text beyond int range, leaves the default.
                    try {
                        // Integer.valueOf parses decimal text, so "-12" gives -12, and the result
                        // is unboxed into val.
                        val = Integer.valueOf(getString(key));
                    } catch (NumberFormatException e2) {
                    }
                } else if (PreferenceUtil.isFloat(key)) {
                    // The cast truncates toward zero, so 3.9f gives 3 and -3.9f gives -3. Floats
                    // beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                    val = (int)PreferenceUtil.getFloat(key);
                } else if (PreferenceUtil.isBoolean(key)) {
                    val = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
                } else if (PreferenceUtil.isLong(key)) {
                    // The cast keeps the low 32 bits, so 4294967297L (2^32 + 1) gives 1.
                    val = (int)PreferenceUtil.getLong(key);
                }
            }
        }
        return val;
    }
}
