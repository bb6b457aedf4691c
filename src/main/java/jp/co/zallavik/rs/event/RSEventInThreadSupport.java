/*
 * Queues an event post on the SDK executor and reports success at once, then on the worker adds
 * the event fields to a HashMapEX built from RS.getAll() and posts it as a non-multipart form to
 * the event URL, logging only the response code.
 */
package jp.co.zallavik.rs.event;

import jp.co.zallavik.RightSegmentSDK;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.net.NetUtil;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.launch.RSLaunch;

/**
 * RSEventInThreadSupport
 * <p/>
 * {@link RightSegment}のDSP送信用イベント情報をサーバに送信する補助クラス
 */
public class RSEventInThreadSupport extends RSLaunch {

    // URL ==================================================================================
    public static final String RS_EVENT_URL = "https://collector.example/app/event";

    /**
     * イベント情報を送信
     *
     * @param data 送信する情報群
     * @return 送信に成功したか
     */
    protected static boolean sendEvent(final HashMapEX data) {
        // The data map is captured by the Runnable, so callers must not change it after this call.
        RightSegmentSDK.execute(new Runnable() {
            @Override
            public void run() {
                sendEventInThread(data);
            }
        });
        // Returns true once the task is queued, even if the later post fails.
        return true;
    }

    /**
     * イベント情報を送信(Thread内処理)
     *
     * @param data 送信する情報群
     * @return 送信に成功したか
     */
    protected static boolean sendEventInThread(HashMapEX data) {
        // Starting from RS.getAll() sends the shared SDK parameters with every event, then
        // set(data) adds eventid, params and json.
        HashMapEX param = new HashMapEX(RS.getAll());
        param.set(data);

        NetUtil netUtil = new NetUtil();
        netUtil.setMultipart(false);
        netUtil.setParam(param);
        netUtil.postString(serverUrl(RS_EVENT_URL));
        Logger.info(RSEventInThreadSupport.class, "sendEventInThread", "response is '%s'.", netUtil.getResponseCode());
        return true;
    }
}
