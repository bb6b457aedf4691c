/*
 * Stores booleans and reads a boolean back even from a value saved as text or a number, using the
 * type checks and getters of the classes it extends. Int-keyed setters store under the key's
 * decimal text, so key 42 and "42" share one entry.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilBooleanSupport extends PreferenceUtilFloatSupport {
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(int key, boolean val) {
        return set(String.format("%d", key), val);
    }
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, boolean val) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "setBoolean", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, val);
            rc = editor.commit();
        }
        return rc;
    }
    /**
     * 指定したキーに対する Preference 真偽値を取得
     *
     * @param key 対象のもの
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
    /**
     * 指定したキーに対する Preference 真偽値を取得
     *
     * @param key 対象のもの
     * @param val 既定値
     */
    public static boolean getBoolean(String key, boolean val) {
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "getBoolean", "context or key is null.");
        } else {
            // The presence check matters: for an absent key SharedPreferences returns the default
            // without throwing. So the conversions below only run for a key that holds another
            // type.
            if (PreferenceUtil.has(key)) {
                try {
                    // A value stored under another type throws ClassCastException here, which
                    // leads to the conversions.
                    val = sharedPreferences.getBoolean(key, val);
                } catch (Exception e) {
                    // Text goes through Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
                    // false. Any nonzero number gives true, such as int 5 or float 0.5f, and 0
                    // gives false. A type matching none of these keeps the default.
                    if (isString(key)) {
                        val = Boolean.parseBoolean(getString(key));
                    } else if (isInt(key)) {
                        val = (getInt(key) == 0) ? false : true;
                    } else if (isLong(key)) {
                        val = (getLong(key) == 0) ? false : true;
                    } else if (isFloat(key)) {
                        val = (getFloat(key) == 0) ? false : true;
                    }
                }
            }
        }
        return val;
    }
    /**
     * 指定したものが Boolean 型かチェック
     *
     * @param key 対象のもの
     */
    public static boolean isBoolean(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "isBoolean", "context or key is null.");
        } else {
            try {
                // Only the exception matters. An absent key also returns the default without
                // throwing, so this is true for keys that do not exist.
                sharedPreferences.getBoolean(key, false);
                rc = true;
            } catch (Exception e) {
            }
        }
        return rc;
    }
}
