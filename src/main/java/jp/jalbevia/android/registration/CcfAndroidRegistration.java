/*
 * Saves the push registration id to the "PrefSkyForce" preferences of the current Unity activity,
 * then calls WebViewPlugin.setAuthenticationKey.
 */
package jp.jalbevia.android.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import net.talveren.unitywebview.WebViewPlugin;

public class CcfAndroidRegistration {
	public static void Register(String registrationId) {
		Log.d("CCF-LOG", "registrationId = " + registrationId);
		SharedPreferences pref = UnityPlayer.currentActivity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("regId", registrationId);
		// commit writes synchronously, so "regId" is stored before setAuthenticationKey runs.
		editor.commit();
		WebViewPlugin.setAuthenticationKey();
	}
}
