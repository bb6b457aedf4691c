/*
 * Stores floats and reads a float back from a value saved under any of the other supported types.
 * It sits between the integer and boolean layers of the helper chain and uses their checks and
 * getters for conversion.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilFloatSupport extends PreferenceUtilIntegerSupport {
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(int key, float val) {
        return set(String.format("%d", key), val);
    }
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, float val) {
        boolean rc = false;
        // A null key or an unready state logs and returns false without writing.
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "set", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(key, val);
            rc = editor.commit();
        }
        return rc;
    }
    /**
     * 指定したものが Float 型かチェック
     *
     * @param key 対象のもの
     */
    public static boolean isFloat(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "isFloat", "context or key is null.");
        } else {
            try {
                // Only a type mismatch throws, so this is true for an absent key as well.
                sharedPreferences.getFloat(key, 0);
                rc = true;
            } catch (Exception e) {
            }
        }
        return rc;
    }
    /**
     * 指定したキーに対する Preference 浮動小数点値を取得
     *
     * @param key 対象のもの
     */
    public static float getFloat(String key) {
        return getFloat(key, 0);
    }
    /**
     * 指定したキーに対する Preference 浮動小数点値を取得
     *
     * @param key 対象のもの
     * @param val 既定値
     */
    public static float getFloat(String key, float val) {
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "getFloat", "context or key is null.");
        } else {
            // Conversions only run for a present key of another type. An absent key returns the
            // default straight from getFloat.
            if (PreferenceUtil.has(key)) {
                try {
                    val = sharedPreferences.getFloat(key, val);
                } catch (Exception e) {
                    // Text "1.5" gives 1.5f, and int 7 gives 7.0f. A long passes through float, so
                    // values above 2^24 may lose low digits: 16777217 becomes 16777216. Boolean
                    // true gives 1 and false gives 0.
                    if (isString(key)) {
                        val = Float.parseFloat(getString(key));
                    } else if (isInt(key)) {
                        val = getInt(key);
                    } else if (isLong(key)) {
                        val = getLong(key);
                    } else if (PreferenceUtil.isBoolean(key)) {
                        val = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
                    }
                }
            }
        }
        return val;
    }
}
