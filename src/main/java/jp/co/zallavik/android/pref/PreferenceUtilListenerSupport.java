/*
 * Keeps one change listener registered with the shared preferences. It can replay a change event
 * for every stored key, so a listener can rebuild its state from the current values.
 */
package jp.co.zallavik.android.pref;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.zallavik.android.Logger;

public class PreferenceUtilListenerSupport extends PreferenceUtilContextSupport {
    /**
     * This static reference keeps the listener reachable, since SharedPreferences holds registered
     * listeners only weakly.
     */
    protected static SharedPreferences.OnSharedPreferenceChangeListener listener = null;
    /**
     * 全てのキーについて、リスナーへ変更を通知
     */
    public static void notifyListener() {
        if (listener == null) {
            Logger.trace(PreferenceUtil.class, "notifyListener", "listenr is not defined.");
        } else {
            // Needs initialize first. Each key present now is reported once, in the map's
            // iteration order, with the shared instance.
            Map<String, ?> preferences = sharedPreferences.getAll();
            Set<String> keys = preferences.keySet();
            Iterator<String> i = keys.iterator();
            while (i.hasNext()) {
                String key = i.next();
                listener.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }
    /**
     * Preference の更新を受け取るリスナーを設定
     *
     * @param preferenceListener リスナー
     */
    public static void setListener(SharedPreferences.OnSharedPreferenceChangeListener preferenceListener) {
        listener = preferenceListener;
        // Dereferences sharedPreferences, so this must follow initialize.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
