/*
 * Reads and writes one boolean under a caller-chosen preferences file and key, such as a
 * hardware-acceleration setting.
 */
package jp.jalbevia.android.shared_preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CcfSharedPreferencesUtility {
	public static boolean GetHardwareAccelerationSettingFromSharedPreferences(
		Activity activity,
		String prefFilename,
		String label) {
		Context context = activity.getApplicationContext();
		SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE);
		// When the key has never been written, the default is true.
		return pref.getBoolean(label, true);
	}

	public static void SetHardwareAccelerationSettingToSharedPreferences(
		Activity activity,
		String prefFilename,
		String label,
		boolean value) {
		Context context = activity.getApplicationContext();
		// apply writes to disk in the background, but a later Get in the same process already sees
		// the new value.
		context.getSharedPreferences(prefFilename, Context.MODE_PRIVATE).edit().putBoolean(label, value).apply();
	}
}
