/*
 * Keeps the user parameters as one map persisted through PreferenceUtil and serializes them as
 * JSON or query strings, refreshing the advertising ID and current time on each full read.
 */
package jp.co.zallavik.rs;

import java.util.HashMap;

import jp.co.zallavik.android.DateUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.pref.PreferenceUtil;

public class RSParameterSupport extends RSBootMonitoringSupport {
    public static void setParam(String key, int value) {
        // Every overload ends in the String form, so ints are stored as decimal text and booleans
        // as "1" or "0".
        RS.setParam(key, String.valueOf(value));
    }

    public static void setParam(String key, boolean value) {
        RS.setParam(key, value ? "1" : "0");
    }

    public static synchronized void setParam(String key, String value) {
        if (value == null) {
            value = "";
        }
        if (value.startsWith("#")) {
            // A value starting with '#' is replaced by a hash of the listed parameters as they
            // stand now.
            value = RSHashSupport.getHashVal(value);
        }
        // The whole map is read, changed and written back, one thread at a time (rmParam too), so
        // concurrent calls do not overwrite each other.
        HashMapEX param = PreferenceUtil.getUserParam();
        if (param == null) {
            param = new HashMapEX();
        }
        param.set(key, value);
        PreferenceUtil.setUserParam(param);
    }

    public static String getParam(String key) {
        return PreferenceUtil.getUserParam().getString(key);
    }

    public static HashMap<String, String> getAll() {
        RS.setAdvertisingId();
        // Each full read updates currentTime first, so the returned map carries the time of this
        // call.
        RS.setParam("currentTime", String.valueOf(DateUtil.unixtime()));

        return PreferenceUtil.getUserParam();
    }

    public static String getJSON() {
        HashMapEX params = new HashMapEX(getAll());
        return params.getJSON();
    }

    public static String getJSONUrlEncoded() {
        return StringUtil.urlencode(getJSON());
    }

    public static String getQuery() {
        HashMapEX params = new HashMapEX(getAll());
        return params.getQuery();
    }

    public static String getQueryUrlEncoded() {
        return StringUtil.urlencode(getQuery());
    }

    public static boolean hasParam(String key) {
        return PreferenceUtil.hasUserParam(key);
    }

    public static synchronized void rmParam(String key) {
        HashMapEX param = PreferenceUtil.getUserParam();
        // Removing a missing key leaves the map unchanged but still writes it back.
        param.remove(key);
        PreferenceUtil.setUserParam(param);
    }
}
