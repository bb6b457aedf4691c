package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilLongSupport extends PreferenceUtilStringSupport {
    /**
     * 指定したキーに対する Preference 整数値を取得
     *
     * @param key 対象のもの
     */
    public static long getLong(String key) {
        return getLong(key, 0);
    }
    /**
     * 指定したものが Long 型として取得を試行
     *
     * @param key 対象のもの
     */
    public static long getLong(String key, long val) {
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "getLong", "context or key is null.");
        } else {
            try {
                // An absent key returns the default, since no has check runs here.
                val = sharedPreferences.getLong(key, val);
            } catch (Exception e) {
                if (isString(key)) {
                    // Text that is no number leaves the default.
                    try {
                        val = Long.parseLong(getString(key));
                    } catch (NumberFormatException e2) {
                    }
                } else if (PreferenceUtil.isFloat(key)) {
                    // Casting truncates toward zero, beyond the int range too.
                    val = (long)PreferenceUtil.getFloat(key);
                } else if (PreferenceUtil.isBoolean(key)) {
                    val = (PreferenceUtil.getBoolean(key)) ? 1 : 0;
                } else if (PreferenceUtil.isInt(key)) {
                    val = PreferenceUtil.getInt(key);
                }
            }
        }
        return val;
    }
    /**
     * 指定したものが Long 型かチェック
     *
     * @param key 対象のもの
     */
    public static boolean isLong(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            // Logs under the name "isInt".
            Logger.error(PreferenceUtil.class, "isInt", "context or key is null.");
        } else {
            try {
                // An absent key also makes this report true.
                sharedPreferences.getLong(key, 0);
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
    public static boolean set(int key, long val) {
        // Decimal key form, the same as the other int-key setters.
        return set(String.format("%d", key), val);
    }
    /**
     * 指定したキーに対する Preference 整数値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, long val) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "set", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, val);
            rc = editor.commit();
        }
        return rc;
    }
}
