/*
 * Seeds preference defaults: each setDefault overload writes its value through PreferenceUtil only
 * when the key is absent, so values already stored stay untouched.
 */
package jp.co.zallavik.android;

import jp.co.zallavik.android.pref.PreferenceUtil;

/**
 * 設定情報クラス.
 * パラメータのデフォルト設定,保持を行う
 */
public class Config extends PreferenceUtil {

	  public static boolean setDefault(String key, boolean val) {
		    // The || short-circuits: an existing key returns true without calling set; otherwise
		    // the result of set is returned.
		    return PreferenceUtil.has(key) || PreferenceUtil.set(key, val);
	  }

	  public static boolean setDefault(String key, String val) {
		    return PreferenceUtil.has(key) || PreferenceUtil.set(key, val);
	  }
   
	  public static boolean setDefault(String key, int val) {
		    return PreferenceUtil.has(key) || PreferenceUtil.set(key, val);
	  }
	  
	  public static boolean setDefault(String key, float val) {
		    return PreferenceUtil.has(key) || PreferenceUtil.set(key, val);
	  }

}
