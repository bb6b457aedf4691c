/*
 * Sets up the SDK once at app start. It initializes the resource and preference helpers, then
 * stores a fixed set of device, app and locale values as persisted parameters. Next it starts
 * activity-based foreground tracking and boot counting. Last, it fetches app parameters and prints
 * an optional banner message to the log.
 */
package jp.co.zallavik.rs;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import jp.co.zallavik.android.DateUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.PackageManagerUtil;
import jp.co.zallavik.android.Resource;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.URIUtil;
import jp.co.zallavik.android.Util;
import jp.co.zallavik.android.pref.PreferenceUtil;
import jp.co.zallavik.rs.param.RSParamInThreadSupport;

public class RS extends RSDebugSupport {

    // ------------------------------------------------------------
    // public methods

    public static void initialize(Context context) {
        // Without a context nothing below can run, so the call only logs and does nothing.
        if (context == null) {
            Logger.error(RS.class, "initialize", "context is null.");
            return;
        }

        // initialize android supports.
        Resource.initialize(context);
        // Must come before any setParam call, because parameters are read and written through
        // PreferenceUtil.
        PreferenceUtil.initialize(context);

        // initialize parameters.
        setParam("os", "Android");
        setParam("osver", Build.VERSION.RELEASE);
        setParam("model", URIUtil.urlencode(Build.MODEL));
        setParam("sdkver", "1.3.0");
        setParam("appid", PackageManagerUtil.getPackageName());
        setParam("appver", PackageManagerUtil.getVersionName());
        setParam("buildver", PackageManagerUtil.getVersionCode());
        setParam("lang", PackageManagerUtil.getLanguage());
        setParam("country", PackageManagerUtil.getCountry());
        setParam("iu", String.valueOf(Util.getIU()));
        setParam("tz", DateUtil.getTimeZoneRawOffset());
        setParam("jb", Util.isRooted() ? "1" : "0");
        // Holds the stored count as of this launch; it is raised each time the app comes to the
        // foreground.
        setParam("bootcnt", String.valueOf(getBootCount()));
        setParam("gmsver", PackageManagerUtil.getGmsVersionName());

        // start processing.
        startAppStateMonitoring((Application) context.getApplicationContext());
        // Runs after the lifecycle callbacks are registered and after the parameters above are
        // stored, since it sends its launch events at once.
        startBootMonitoring();

        // display message using log.
        RS.fetchAppParam(new RSParamInThreadSupport.AppParamFetchCompletionHandler() {
            @Override
            public void onComplete(HashMapEX param) {
                if (RS.appParamHas("log")) {
                    String logStr = RS.getAppParam("log").getString("text");
                    if (!TextUtils.isEmpty(logStr)) {
                        // The banner rule has one '#' per half-width unit of the text, so it lines
                        // up with the message printed between two copies of it.
                        String length = StringUtil.repeat("#", StringUtil.lengthInHalfWidth(logStr));
                        Logger.notice(String.format(" %n %n %s%n %n %s%n %n %s%n %n", length, logStr, length));
                    }
                }
            }
        });
    }

}
