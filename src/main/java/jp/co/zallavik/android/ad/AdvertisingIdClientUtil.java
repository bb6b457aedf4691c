/*
 * Fetches the advertising ID info, trying up to 8 times with a 250 ms pause after each failure, so
 * one call can block its thread for two seconds or more. getId and isLimitAdTrackingEnabled each
 * start a fresh fetch and fall back to "" or false when every try fails. tryCount records how many
 * attempts the latest fetch took.
 */
package jp.co.zallavik.android.ad;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.co.zallavik.android.Resource;

public class AdvertisingIdClientUtil {

	private static int tryCount = 0;

	protected static AdvertisingIdClient.Info getInfo() {
		tryCount = 0;
		for(int i  = 0; i < 8; i++) {
			tryCount++;
			try {
				return AdvertisingIdClient.getAdvertisingIdInfo(Resource.getContext());
			} catch(Exception e) {}
			try {
				// The pause also follows the eighth failure, before null is returned.
				Thread.sleep(250);
			} catch(Exception ex) {}
		}
		return null;
	}

	public static String getId() {
		final AdvertisingIdClient.Info adInfo = getInfo();
		return adInfo == null ? "" : adInfo.getId();
	}

	public static boolean isLimitAdTrackingEnabled() {
		final AdvertisingIdClient.Info adInfo = getInfo();
		return adInfo == null ? false : adInfo.isLimitAdTrackingEnabled();
	}

	public static int getRetryCount() {
		return tryCount;
	}

}
