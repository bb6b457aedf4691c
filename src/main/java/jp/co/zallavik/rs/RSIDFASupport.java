/*
 * Reads the advertising ID once and stores it as a parameter, along with its retry count and the
 * ad-tracking opt-out flag.
 */
package jp.co.zallavik.rs;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.PackageManagerUtil;
import jp.co.zallavik.android.ad.AdvertisingIdClientUtil;

public class RSIDFASupport extends RSAppStateSupport {

    // ------------------------------------------------------------
    // members

    protected static String advid = null;

    // ------------------------------------------------------------
    // public static methods

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public synchronized static void setAdvertisingId() {
        // Once an ID is stored, later calls return at once; synchronized keeps two threads from
        // fetching it together.
        if (!TextUtils.isEmpty(advid)) {
            Logger.trace(RSIDFASupport.class, "setAdvertisingId", "advid is already set.");
            return;
        }

        if (!PackageManagerUtil.hasAndroidGms()) {
            Logger.error(RSIDFASupport.class, "setAdvertisingId", "gms has not installed yet.");
            return;
        }

        // A call on the main thread only logs and returns, so getAll run on the UI thread never
        // fills advid.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Logger.trace(RSIDFASupport.class, "setAdvertisingId", "thread is main thread.");
            return;
        }

        advid = AdvertisingIdClientUtil.getId();

        RS.setParam("advid", advid);
        RS.setParam("adv-try-cnt-id", String.valueOf(AdvertisingIdClientUtil.getRetryCount()));
        // The opt-out flag is sent as "1" or "0", matching the other boolean parameters.
        RS.setParam("optout", AdvertisingIdClientUtil.isLimitAdTrackingEnabled() ? "1" : "0");
        RS.setParam("adv-try-cnt-limit", String.valueOf(AdvertisingIdClientUtil.getRetryCount()));
    }
}
