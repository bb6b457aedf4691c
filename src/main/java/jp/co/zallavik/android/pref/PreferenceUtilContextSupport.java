/*
 * Holds the one SharedPreferences instance that every method of the helper chain reads and writes.
 * It sets that instance up either from a Context or from a given instance.
 */
package jp.co.zallavik.android.pref;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.Resource;

public class PreferenceUtilContextSupport extends PreferenceUtilParamSupport {
    private static final String PARAM_KEY_USER = "jp_co_zallavik_userparams";
    /**
     * Shared by all subclasses, and null until an initialize overload sets it. isReady just tests
     * it.
     */
    protected static SharedPreferences sharedPreferences = null;
    /**
     * 初期化を実施
     */
    public static boolean initialize() {
        return PreferenceUtil.initialize(Resource.getContext());
    }
    /**
     * 初期化を実施
     *
     * @param context コンテキスト
     */
    public static boolean initialize(Context context) {
        boolean rc = true;
        // Once ready, later calls keep the first instance and return true, even for a null
        // context.
        if (!isReady()) {
            if (context == null) {
                Logger.error(PreferenceUtilContextSupport.class, "initialize", "context is null.");
                rc = false;
            } else {
                // Opens the private preferences file named by PARAM_KEY_USER.
                sharedPreferences = context.getSharedPreferences(PARAM_KEY_USER, Context.MODE_PRIVATE);
            }
        }
        return rc;
    }
    /**
     * 初期化を実施
     *
     * @param preference
     */
    public static boolean initialize(SharedPreferences preference) {
        if (preference == null) Logger.warn(PreferenceUtilContextSupport.class, "initialize", "preference is null.");
        // Replaces the instance unconditionally; passing null makes isReady false again.
        PreferenceUtil.sharedPreferences = preference;
        return true;
    }
    /**
     * 初期化済みか
     */
    public static boolean isReady() {
        return sharedPreferences != null;
    }
}
