/*
 * Decides whether a launch report is still needed and handles deep-link Intents. launchIfNeeded
 * consults the stored launched flag and otherwise queues RS.launchInThread on the SDK executor.
 * reportLaunched tags the Intent with an extra so the same Intent is processed once, sends the
 * deep link's query parameters as a "__deeplink_session" event and passes the Uri to the CIM
 * sender.
 */
package jp.co.zallavik.rs.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import jp.co.zallavik.RightSegmentSDK;
import jp.co.zallavik.android.pref.PreferenceUtil;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.cim.RSCim;

/**
 * RSLaunch
 * <p/>
 * {@link RightSegment}のDSP送信用起動情報をサーバに送信するクラス
 */
public class RSLaunch extends RSLaunchInThreadSupport {

    // EXTRA ================================================================================
    private static final String EXTRA_IS_REPORTED = "jp.co.zallavik.rs.launch.is_reported";

    /**
     * 起動判定し、起動情報を送信
     *
     * @return 送信に成功したか (既に起動済を含む)
     */
    public static boolean launchIfNeeded() {
        // A stored flag short-circuits the call, so no launch request is queued once the flag is
        // set.
        return RS.isLaunched() || RS.launch();
    }

    /**
     * 起動情報を送信
     *
     * @return 送信に成功したか
     */
    public static boolean launch() {
        RightSegmentSDK.execute(new Runnable() {
            @Override
            public void run() {
                RS.launchInThread();
            }
        });
        // True means queued; the network result is not awaited.
        return true;
    }

    /**
     * 起動状態を保存
     *
     * @return 保存に成功したか
     */
    protected static boolean setLaunched() {
        return PreferenceUtil.setRSLaunched();
    }

    /**
     * 保存された起動状態を取得
     *
     * @return 起動済みであるか
     */
    protected static boolean isLaunched() {
        return PreferenceUtil.getRSLaunched();
    }

    /**
     * 起動状態とDeepLink情報を報告(重複回避)
     *
     * @param intent 情報の復元に使用するIntent(onCreate/onNewIntentで渡されたIntent)
     * @return 必要がなかった場合や報告に成功した場合にtrue, 回避に失敗した場合にfalse
     */
    public static boolean reportLaunched(Intent intent) {
        boolean report;
        // A second call with the same Intent finds the extra set and takes the else branch, so the
        // deep link is not reported twice.
        if (!intent.getBooleanExtra(EXTRA_IS_REPORTED, false)) {
            report = true;
            // The mark is set before sending, so a later call skips it regardless of how the sends
            // turn out.
            intent.putExtra(EXTRA_IS_REPORTED, true);
            Uri deepLinkUri = intent.getData();
            if (deepLinkUri != null) {
                /* for legacy device support */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Map<String, Object> eventParams = new HashMap<String, Object>();
                    for (String name : deepLinkUri.getQueryParameterNames()) {
                        // For a repeated name getQueryParameter gives the first value, so
                        // "?a=1&a=2" sends a=1.
                        eventParams.put(name, deepLinkUri.getQueryParameter(name));
                    }
                    RS.sendEvent("__deeplink_session", eventParams);
                }
                report &= RSCim.sendCookieIdMappingIfNeed(intent.getData());
            }

        } else {
            report = true;
        }
        return report;
    }
}
