/*
 * Top of a chain of static helper classes that all share one SharedPreferences instance. It adds
 * key presence, emptiness and removal on top of the typed getters and setters it inherits. Every
 * call needs initialize to have set that instance first.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import java.util.Map;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;

public class PreferenceUtil extends PreferenceUtilHashMapSupport {
    public static boolean empty(String key) {
        //key が存在しない場合 true を返す
        return has(key) ? StringUtil.empty(getString(key)) : true;
    }
    /**
     * 指定したキーが用いられているかチェック
     *
     * @param key
     */
    public static boolean has(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "has", "context or key is null.");
        } else {
            // Unlike the isX checks, reading the whole map tells an absent key apart from a
            // present one.
            Map<String, ?> preferences = sharedPreferences.getAll();
            if (preferences == null) {
                Logger.error(PreferenceUtil.class, "has", "fetch all preference keys failed.");
            } else {
                rc = preferences.containsKey(key);
            }
        }
        return rc;
    }
    /**
     * 保存されているキーの一覧を取得
     */
    public static String[] getKeys() {
        return getHashMapEX().getKeys();
    }
    /**
     * 全キーの Preference 値を削除
     */
    public static boolean removeAll() {
        // Keys come from getHashMapEX, so the same ready check applies. The result is true
        // whatever each remove returned.
        String[] keys = getKeys();
        for (String key : keys) {
            remove(key);
        }
        return true;
    }
    /**
     * 指定したキーの Preference 値を削除
     *
     * @param key 対象のもの
     */
    public static boolean remove(String key) {
        boolean rc = false;
        if ((key == null) || !isReady()) {
            Logger.error(PreferenceUtil.class, "remove", "context or key is null.");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            // commit writes synchronously and reports whether the write succeeded.
            rc = editor.commit();
        }
        return rc;
    }
}
