/*
 * Tracks whether the app is in the foreground by counting started activities through one
 * registered set of lifecycle callbacks, ignoring a list of standalone activities. When the count
 * rises from zero, a pending background notice is cancelled and listeners get onBecomeActive. When
 * it falls to zero, listeners get mayEnterBackground at once and onEnterBackground three seconds
 * later on the main looper, unless an activity starts in between. The counter, listener pool and
 * handler are static and shared by all callers.
 */
package jp.co.zallavik.rs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.zallavik.RightSegmentDeepLinkingActivity;
import jp.co.zallavik.android.ListenerPool;
import jp.co.zallavik.rs.event.RSEvent;

import org.zalrato.android.ZalraTo;

public class RSAppStateSupport extends RSEvent {

    // ------------------------------------------------------------
    // members

    private final static long DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(3); // 3sec
    /**
     * These activities never count toward the foreground state, and they stay in the list whatever
     * setStandaloneActivities is given.
     */
    private final static List<Class> DEFAULT_STANDALONE_ACTIVITIES = Collections.unmodifiableList(Arrays.asList(
            RightSegmentDeepLinkingActivity.class,
            ZalraTo.class));
    private static List<Class> sActivities = DEFAULT_STANDALONE_ACTIVITIES;

    /**
     * Non-null once callbacks are registered, which keeps startAppStateMonitoring from registering
     * them twice.
     */
    private static Object sLifecycleCallback;
    private static ListenerPool<AppStateListener> sListeners = new ListenerPool<>();
    /**
     * Number of non-standalone activities currently between onActivityStarted and
     * onActivityStopped; isForeground reads it.
     */
    private static AtomicInteger sStartedActivityNum = new AtomicInteger(0);
    private static Handler sUiThreadHandler = new Handler(Looper.getMainLooper());

    // ------------------------------------------------------------
    // public interfaces

    public interface AppStateListener {
        public void onBecomeActive();
        public void onEnterBackground();
        public void mayEnterBackground();
    }

    // ------------------------------------------------------------
    // public static methods

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected static void startAppStateMonitoring(Application application) {
        // Below API 14 no callbacks are registered, so the counter stays at zero and isForeground
        // always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sLifecycleCallback == null) {
            sLifecycleCallback = createLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) sLifecycleCallback);
        }
    }

    private static boolean isStandalone(Class clazz) {
        return sActivities.contains(clazz);
    }

    public static void setStandaloneActivities(Class... activities) {
        // Starts from a fresh copy of the defaults on each call, so extra activities from an
        // earlier call are dropped.
        sActivities = new ArrayList<>(DEFAULT_STANDALONE_ACTIVITIES);
        sActivities.addAll(Arrays.asList(activities));
    }

    public static void addAppStateListener(AppStateListener listener) {
        sListeners.add(listener);
    }

    public static boolean removeAppStateListener(AppStateListener listener) {
        return sListeners.remove(listener);
    }

    public static boolean isForeground() {
        return sStartedActivityNum.get() > 0;
    }

    // ------------------------------------------------------------
    // private methods

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static Object createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (!isStandalone(activity.getClass())) {
                    // getAndIncrement returns the value before the increment, so only the start
                    // that moves the count from 0 to 1 notifies; with two activities started, the
                    // second sees 1 and stays silent.
                    if (sStartedActivityNum.getAndIncrement() <= 0) {
                        cancelNotifyEnterBackground();
                        sListeners.notifyAll(new ListenerPool.Callback<AppStateListener, Void>() {
                            @Override
                            public void call(AppStateListener listener, Void param) {
                                listener.onBecomeActive();
                            }
                        }, null);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!isStandalone(activity.getClass())) {
                    // Example: with one activity started, pressing home stops it and the count
                    // drops to 0. mayEnterBackground fires now and onEnterBackground is queued for
                    // 3000 ms.
                    if (sStartedActivityNum.decrementAndGet() <= 0) {
                        scheduleNotifyEnterBackground();
                        sListeners.notifyAll(new ListenerPool.Callback<AppStateListener, Void>() {
                            @Override
                            public void call(AppStateListener listener, Void param) {
                                listener.mayEnterBackground();
                            }
                        }, null);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        };
    }

    private static void scheduleNotifyEnterBackground() {
        // Runs on the main looper; if an activity starts within DELAY_IN_MILLIS, the post is
        // removed before it fires.
        sUiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sListeners.notifyAll(new ListenerPool.Callback<AppStateListener, Void>() {
                    @Override
                    public void call(AppStateListener listener, Void param) {
                        listener.onEnterBackground();
                    }
                }, null);
            }
        }, DELAY_IN_MILLIS);
    }

    private static void cancelNotifyEnterBackground() {
        // A null token removes every pending callback and message on this handler, not only the
        // background notice, so anything else posted to sUiThreadHandler would also be dropped.
        sUiThreadHandler.removeCallbacksAndMessages(null);
    }
}
