/*
 * Stores and reads text, and provides isString, the base of the helper chain's typed readers.
 * getString converts a value stored as a number or boolean into its text rather than failing.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilStringSupport extends PreferenceUtilListenerSupport {
    /**
     * 指定したキーに対する Preference 文字テキストのを取得
     *
     * @param key 対象のもの
     */
    public static String getString(String key) {
        // Without a default, an absent key, a null key or an unready state gives null.
        return getString(key, null);
    }
    /**
     * 指定したキーに対する Preference 文字テキストのを取得
     *
     * @param key 対象のもの
     */
    public static String getString(String key, String val) {
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "getString", "context or key is null.");
        } else {
            try {
                // A non-text value throws ClassCastException here, which leads to the conversions.
                val = sharedPreferences.getString(key, val);
            } catch (Exception e) {
                // Int 42 gives "42", a long gives its digits, float 1.5f gives "1.5" and boolean
                // true gives "true". An absent key never gets here, because getString returns the
                // default without throwing.
                if (PreferenceUtil.isInt(key)) {
                    val = String.valueOf(PreferenceUtil.getInt(key));
                } else if (PreferenceUtil.isLong(key)) {
                    val = String.valueOf(PreferenceUtil.getLong(key));
                } else if (PreferenceUtil.isFloat(key)) {
                    val = String.valueOf(PreferenceUtil.getFloat(key));
                } else if (isString(key)) {
                    val = String.valueOf(getString(key));
                } else if (PreferenceUtil.isBoolean(key)) {
                    val = String.valueOf(PreferenceUtil.getBoolean(key));
                }
            }
        }
        return val;
    }
    /**
     * 指定したキーに対する Preference 文字テキストのセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, String val) {
        boolean rc = false;
        // A null value is refused and false is returned, though the log mentions only context or
        // key; remove is the way to clear a key.
        if ((key == null) || (val == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "set", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, val);
            rc = editor.commit();
        }
        return rc;
    }
    /**
     * 指定したものが String 型かチェック
     *
     * @param key 対象のもの
     */
    public static boolean isString(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "isString", "context or key is null.");
        } else {
            try {
                // getString only throws on a type mismatch, so an absent key also yields true.
                // Callers that need presence must test has first.
                sharedPreferences.getString(key, null);
                rc = true;
            } catch (Exception e) {
            }
        }
        return rc;
    }
    /**
     * 指定したキーに対する Preference 文字テキストのセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(int key, String val) {
        // The int key is stored under its decimal text, so 7 becomes "7".
        return set(String.format("%d", key), val);
    }
    /**
     * 指定したキーに対する Preference 文字テキストのセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, CharSequence val) {
        // A null sequence stays null and is then refused by set(String, String).
        return set(key, (val == null) ? null : val.toString());
    }
}
