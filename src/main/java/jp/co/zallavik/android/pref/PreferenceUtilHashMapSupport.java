package jp.co.zallavik.android.pref;

import java.util.Map;

import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;

public class PreferenceUtilHashMapSupport extends PreferenceUtilBooleanSupport {
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, HashMapEX[] val) {
        // Null is stored as an empty map, not skipped.
        if (val == null) {
            val = new HashMapEX [0];
        }
        HashMapEX data = new HashMapEX();
        for (int i = 0; i < val.length; i++) {
            // Elements are stored under index keys 0, 1, 2 and so on, in array order.
            data.set(i, val[i]);
        }
        return set(key, data);
    }
    /**
     * 指定したキーに対する Preference 値をセット
     *
     * @param key 対象のもの
     * @param val 対象のもの
     */
    public static boolean set(String key, HashMapEX val) {
        if (val == null) {
            val = new HashMapEX();
        }
        // The map is saved as its JSON text under a single preference key.
        return set(key, val.getJSON());
    }
    /**
     * 指定したパラメータを Preference にまとめてセット
     *
     * @param params 対象のもの
     */
    public static boolean set(HashMapEX params) {
        boolean rc = true;
        if (params == null) {
            Logger.error(PreferenceUtil.class, "set", "params is null.");
            rc = false;
        } else {
            String[] keys = params.getKeys();
            // Every value is written as its string form, so the original types are not kept.
            for (String key : keys) {
                set(key, params.getString(key));
            }
        }
        return rc;
    }
    /**
     * 全ての Preference 値を HashMapEX として取得
     */
    public static HashMapEX getHashMapEX() {
        HashMapEX rc = null;
        if (!isReady()) {
            // Returns null, not an empty map, when not initialized.
            Logger.error(PreferenceUtil.class, "HashtableEX", "context is null.");
        } else {
            rc = new HashMapEX();
            Map<String, ?> preferences = sharedPreferences.getAll();
            for (String key : preferences.keySet()) {
                // The order of these checks matters, since an absent key passes every check; float
                // values are kept as their text.
                if (isString(key)) {
                    rc.set(key, getString(key));
                } else if (isInt(key)) {
                    rc.set(key, getInt(key));
                } else if (isLong(key)) {
                    rc.set(key, getLong(key));
                } else if (isBoolean(key)) {
                    rc.set(key, getBoolean(key));
                } else if (isFloat(key)) {
                    rc.set(key, String.valueOf(getFloat(key)));
                } else {
                    Logger.warn(PreferenceUtil.class, "getHashtableEX", "key '%s' failed.", key);
                }
            }
        }
        return rc;
    }
    /**
     * 指定したキーの JSON 値を HashMapEX として取得
     *
     * @param key 対象のもの
     */
    public static HashMapEX getHashMapEX(String key) {
        return getHashMapEX(key, null);
    }
    /**
     * 指定したキーの JSON 値を HashMapEX として取得
     *
     * @param key 対象のもの
     * @param def 値が空の場合に返すもの
     */
    public static HashMapEX getHashMapEX(String key, HashMapEX def) {
        String text = getString(key, null);
        // Both null and empty text give the default, for example an empty string returns def.
        return !StringUtil.empty(text) ? new HashMapEX(text) : def;
    }
}
