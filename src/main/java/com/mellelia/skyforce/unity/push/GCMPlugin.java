/*
 * Starts push registration for Unity and reports the result back. Init stores the callback object,
 * base URL and sender id, then runs a RegistrationTask on the UI thread. The task gets the
 * registration id, retrying with fresh tasks until one exists, and saves it in shared preferences.
 * Unless is_changeGPUMode is set, it then asks the server whether hardware rendering suits this
 * device. onPostExecute finally sends the id to the object's RegistrationCallback.
 */
package com.mellelia.skyforce.unity.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.mellelia.common.HttpUtil;
import com.mellelia.common.UInfoSingleton;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.android.libs.AccessUtils;

import net.talveren.unitywebview.WebViewPlugin;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMPlugin {
	String mGameObject;

	public void Init() {
		Init(null, "");
	}

	public void Init(String gameObject, String base_url) {
		Init(gameObject, base_url, "");
	}

	public void Init(String gameObject, String base_url, String senderID) {
		mGameObject = gameObject;
		UInfoSingleton.setBase_url(base_url);
		UInfoSingleton.getInstance().setSenderId(senderID);

		// GCM is skipped when WebViewPlugin.isKindleFire() is true, and a failure of the device or
		// manifest check is only logged.
		if (!WebViewPlugin.isKindleFire()) {
			try {
				GCMRegistrar.checkDevice(UnityPlayer.currentActivity.getApplication());
				GCMRegistrar.checkManifest(UnityPlayer.currentActivity.getApplication());
			} catch (Exception e) {
				Log.d("GCMPlugin", "GCMPlugin init() e = " + e.getMessage());
			}
		}

		// RegistrationID login
		Log.d("GCMPlugin", "RegistrationTask execute");
		// The task is created and executed on the UI thread, which is where AsyncTask.execute is
		// meant to be called.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new RegistrationTask().execute();
			}
		});
	}

	public class RegistrationTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Attempt number, starting at 1; it lengthens the wait and caps the retries at 30.
		 */
		int mRetryCount = 1;

		public RegistrationTask() {
		}

		public RegistrationTask(int retryCount) {
			mRetryCount = retryCount;
		}

		protected void onPreExecute() {
		}

		protected Boolean doInBackground(Void... voids) {
			Log.d("GCMPlugin", "RegistrationTask start");
			String regId = "";

			if (WebViewPlugin.isKindleFire()) {
				// Kindle Fire
				try {
					regId = "none";

				} catch (NoClassDefFoundError e) {
					// If not registered app
					Log.e("Registration", "no ADM Class");
					e.printStackTrace();
				}
			} else {
				// GCM use
				regId = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity.getApplication());
				Log.d("GCMPlugin", "GCMPlugin RegistrationTask regId = " + regId);

				if (regId.equals("")) {
					// register and wait, then retry from onPostExecute
					GCMRegistrar.register(UnityPlayer.currentActivity.getApplication(), UInfoSingleton.getInstance().getSenderId());

					try {
						// The wait grows with each attempt: 2500 ms on the first, 3500 ms on the
						// second, up to 31500 ms on attempt 30.
						Thread.sleep(1500 + (mRetryCount * 1000));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return false;
				}
			}

			Log.d("GCMPlugin", "RagistrationID = " + regId);
			SharedPreferences pref = UnityPlayer.currentActivity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			Log.d("GCMPlugin", "regId 2 = " + regId);
			editor.putString("regId", regId);
			editor.commit();

			WebViewPlugin.setAuthenticationKey();

			// GPURender
			boolean result = true;
			Log.d("GCMPlugin", "GPURender start");
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			// One connection manager, with HTTP on port 80 and HTTPS on 443, serves the device
			// check and is shut down afterwards whether or not the check ran.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
			boolean is_changeGPUMode = pref.getBoolean("is_changeGPUMode", false);
			// The check runs only on API 16 or later, and only while is_changeGPUMode is false,
			// which this class never sets.
			if (!is_changeGPUMode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
				String gpu_url = UInfoSingleton.getBase_url() + "/nativeConnection/isInListDevice";

				List<NameValuePair> ValPair = new ArrayList<NameValuePair>();

				DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
				HttpParams httpParams = AccessUtils.makeHttpParams(httpclient, UInfoSingleton.getInstance().getUseragent(), UInfoSingleton.getInstance().getAuthenticationKey());
				ValPair.add(new BasicNameValuePair("type", "0"));
				String response = HttpUtil.httpPost(ValPair, httpParams, httpclient, gpu_url);

				Log.d("/nativeConnection/isInListDevice?type=0", "resuponse = " + response);
				if (response != null) {
					JSONObject tJSON;
					try {
						tJSON = new JSONObject(response);
						String tResult = tJSON.getString("Result");

						// A Result of "1" stores enable_hw as true and "0" stores it as false. Any
						// other value, or a response that is not JSON, leaves enable_hw unchanged
						// and sets result to false.
						if (tResult.equals("1")) {
							editor.putBoolean("enable_hw", true);
						} else if (tResult.equals("0")) {
							editor.putBoolean("enable_hw", false);
						} else {
							result = false;
						}

						editor.commit();

					} catch (JSONException e) {
						result = false;
						e.printStackTrace();
					}
				}
			}

			ccm.shutdown();
			Log.d("GCMPlugin", "GPURender end");

			// A failed check only adds a one-second pause; the task still returns true, so
			// registration is reported anyway.
			if (!result) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				String callbackData = "";

				if (WebViewPlugin.isKindleFire()) {
					callbackData = "unused";
				} else {
					callbackData = GCMRegistrar.getRegistrationId(UnityPlayer.currentActivity.getApplication());
				}

				Log.d("GCMPlugin", "UnitySendRegistrationId = " + callbackData);
				UnityPlayer.UnitySendMessage(mGameObject, "RegistrationCallback", callbackData);
			} else {
				// Each retry needs a fresh task because an AsyncTask runs only once. Attempts 1 to
				// 29 retry, so at most 30 attempts run before "retry error!!!" is sent as the
				// callback data.
				if (mRetryCount < 30) {
					Log.d("GCMPlugin", "retry");
					new RegistrationTask(mRetryCount + 1).execute();
				} else {
					Log.d("GCMPlugin", "retry cancel");
					UnityPlayer.UnitySendMessage(mGameObject, "RegistrationCallback", "retry error!!!");
				}
			}
		}
	}
}
