/*
 * Counts app boots and reports lifecycle events. On first start it registers one app-state
 * listener and sends the new-process event, plus the first-launch event once per install. Each
 * move to the foreground raises the stored boot count and sends a start event. Each confirmed move
 * to the background sends a stop event with the time since the recorded start.
 */
package jp.co.zallavik.rs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.zallavik.android.DateUtil;
import jp.co.zallavik.android.pref.PreferenceUtil;

public class RSBootMonitoringSupport extends RSIDFASupport {

    // ------------------------------------------------------------
    // members

    private static AppStateListener sAppStateListener;

    // ------------------------------------------------------------
    // public static methods

    public static int getBootCount() {
        return PreferenceUtil.getBootCount();
    }

    // ------------------------------------------------------------
    // protected static methods

    protected static void startBootMonitoring() {
        // The null check makes repeat calls a no-op, so launch events go out once per process.
        if (sAppStateListener == null) {
            sAppStateListener = new AppStateListener() {
                private AtomicBoolean mIsForeground = new AtomicBoolean(false);

                @Override
                public void onBecomeActive() {
                    // Only a change from background to foreground counts as a boot; a second
                    // onBecomeActive without an onEnterBackground in between is ignored.
                    if (!mIsForeground.getAndSet(true)) {
                        started();
                    }
                }

                @Override
                public void onEnterBackground() {
                    mIsForeground.set(false);
                    stopped();
                }

                @Override
                public void mayEnterBackground() {}
            };
            RSAppStateSupport.addAppStateListener(sAppStateListener);

            launched();
        }
    }

    // ------------------------------------------------------------
    // private static methods

    private static void launched() {
        // send "new-process"
        RS.sendEvent("__new_process");

        // send "first-launch"
        if (!PreferenceUtil.getFirstLaunchSent()) {
            Map<String, Object> param = new HashMap<>();
            param.put("installation", 1);
            RS.sendEvent("__first_launch", param);

            // Written after the event is sent, so later launches skip this block.
            PreferenceUtil.setFirstLaunchSent();
        }
    }

    private static void incrementBootCount() {
        int bootcnt = getBootCount() + 1;

        PreferenceUtil.setBootCount(bootcnt);
        // Keeps the bootcnt parameter equal to the stored count; for example, a stored 4 becomes 5
        // in both places.
        RS.setParam("bootcnt", bootcnt);
    }

    private static void started() {
        // increment bootcnt
        incrementBootCount();

        // set started-at
        PreferenceUtil.setStartedAt();

        // send "start"
        RS.sendEvent("__start");
    }

    private static void stopped() {
        long startedAt = PreferenceUtil.getStartedAt();
        long stopedAt = DateUtil.unixtime();
        // Example: startedAt 1000 and now 1600 give 600, in whatever unit both readings share.
        long operatingTime = stopedAt - startedAt;

        // send "stop"
        Map<String, Object> param = new HashMap<>();
        param.put("operatingTime", operatingTime);
        RS.sendEvent("__stop", param);
    }
}
