/*
 * Performs the launch request on a worker thread: posts the shared parameters to the launch URL,
 * then stops at the first failed check, which is an unsuccessful response, an empty parsed body,
 * "start" other than 1 or a missing "url". Only when all pass does it open that URL in a browser,
 * and it stores the launched flag only after the browser launch succeeds.
 */
package jp.co.zallavik.rs.launch;

import jp.co.zallavik.android.BrowserUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.Resource;
import jp.co.zallavik.android.net.NetUtil;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.param.RSParam;

/**
 * RSLaunchInThreadSupport
 * <p/>
 * {@link RightSegment}のDSP送信用起動情報をサーバに送信するクラス
 */
public class RSLaunchInThreadSupport extends RSParam {

    // URL ==================================================================================
    public static final String RS_LAUNCH_URL = "https://collector.example/app/info";

    /**
     * 起動情報を送信(Thread内処理)
     */
    protected static void launchInThread() {
        NetUtil netUtil = new NetUtil();
        netUtil.setMultipart(false);
        netUtil.setParam(new HashMapEX(RS.getAll()));
        // The body is read only after isSuccess confirms the response below.
        String res = netUtil.postString(serverUrl(RS_LAUNCH_URL));

        if (!netUtil.isSuccess()) {
            Logger.info(RSLaunch.class, "launchInThread", "response '%d' code is not valid.", netUtil.getResponseCode());
            return;
        }

        HashMapEX data = new HashMapEX(res);
        if (HashMapEX.empty(data)) {
            Logger.trace(RSLaunch.class, "launchInThread", "response is empty.");
            return;
        }

        int start = data.getInteger("start");
        Logger.trace(RSLaunch.class, "launchInThread", "start is '%d'", start);
        // Only the exact value 1 continues; 0 or any other value ends the launch here.
        if (start != 1) {
            Logger.info(RSLaunch.class, "launchInThread", "launch is not start.");
            return;
        }

        String url = data.getString("url");
        Logger.trace(RSLaunch.class, "launchInThread", "url is '%s'.", url);
        if (url == null || url.isEmpty()) {
            Logger.info(RSLaunch.class, "launchInThread", "url is not valid.");
            return;
        }

        RS.launchInThread(url);
    }

    /**
     * 起動情報を送信(Thread内処理)
     *
     * @param url サーバから通知された起動に使用するURL
     * @return 送信に成功したか
     */
    protected static boolean launchInThread(String url) {
        // Without a context or a successful browser launch this returns false and stores no
        // launched flag, so launchIfNeeded will not find it set.
        return Resource.hasContext() && BrowserUtil.launch(url) ? RS.setLaunched() : false;
    }
}
