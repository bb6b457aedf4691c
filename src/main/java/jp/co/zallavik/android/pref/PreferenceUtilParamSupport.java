package jp.co.zallavik.android.pref;

import jp.co.zallavik.android.DateUtil;
import jp.co.zallavik.android.HashMapEX;

public class PreferenceUtilParamSupport {
    /**
     * Holds the user parameters as one JSON-encoded HashMapEX.
     */
    private static final String KEY_CONFIG = "rs";
    private static final String KEY_IU = "iu";
    private static final String KEY_BOOTCNT = "bootcnt";
    private static final String KEY_IS_FIRST_LAUNCH_SENT = "isFirstLaunchSent";
    private static final String KEY_STARTED_AT = "startedAt";
    private static final String KEY_RIGHT_SEGMENT_LAUNCHED = "right-segment-launched";
    /**
     * ユーザーパラメータを取得
     */
    public static HashMapEX getUserParam() {
        // When nothing is stored, this returns a fresh empty map, never null.
        return PreferenceUtil.getHashMapEX(KEY_CONFIG, new HashMapEX());
    }
    /**
     * ユーザーパラメータを保存
     *
     * @param val 対象のもの
     */
    public static boolean setUserParam(HashMapEX val) {
        // A null map is saved as empty JSON, which clears the stored parameters.
        return PreferenceUtil.set(KEY_CONFIG, val);
    }
    /**
     * 指定したキーがユーザーパラメータに含まれているかチェック
     *
     * @param key
     */
    public static boolean hasUserParam(String key) {
        // This reads and parses the whole stored JSON on every call.
        return getUserParam().has(key);
    }
    /**
     * Preference から iu を取り出し
     */
    public static long getIU() {
        // Returns 0 when the key is absent.
        return PreferenceUtil.getLong(KEY_IU);
    }
    /**
     * Preference から bootcnt を取り出し
     */
    public static int getBootCount() {
        // Returns 0 when the key is absent.
        return PreferenceUtil.getInt(KEY_BOOTCNT);
    }
    /**
     * Preference から isFirstLaunchSent を取り出し
     */
    public static boolean getFirstLaunchSent() {
        // Returns false when the key is absent.
        return PreferenceUtil.getBoolean(KEY_IS_FIRST_LAUNCH_SENT);
    }
    /**
     * Preference から startedAt を取り出し
     */
    public static long getStartedAt() {
        return PreferenceUtil.getLong(KEY_STARTED_AT);
    }
    /**
     * Preference から right-segment-launched を取り出し
     */
    public static boolean getRSLaunched() {
        // Returns false when the key is absent.
        return PreferenceUtil.getBoolean(KEY_RIGHT_SEGMENT_LAUNCHED);
    }
    /**
     * Preference に iu を保存
     *
     * @param iu セットする値
     */
    public static boolean setIU(long iu) {
        return PreferenceUtil.set(KEY_IU, iu);
    }
    /**
     * Preference に bootcnt を保存
     *
     * @param bootcnt セットする値
     */
    public static boolean setBootCount(int bootcnt) {
        return PreferenceUtil.set(KEY_BOOTCNT, bootcnt);
    }
    /**
     * Preference に isFirstLaunchSent を true として保存
     */
    public static boolean setFirstLaunchSent() {
        return PreferenceUtil.set(KEY_IS_FIRST_LAUNCH_SENT, true);
    }
    /**
     * Preference に現在の unixtime を startedAt として保存
     */
    public static boolean setStartedAt() {
        // Stored through the long setter only when DateUtil.unixtime returns a long; otherwise the
        // matching overload for its type is used.
        return PreferenceUtil.set(KEY_STARTED_AT, DateUtil.unixtime());
    }
    /**
     * Preference に right-segment-launched を true として保存
     */
    public static boolean setRSLaunched() {
        return PreferenceUtil.set(KEY_RIGHT_SEGMENT_LAUNCHED, true);
    }
}
