package jp.co.zallavik.rs.cim;

import android.text.TextUtils;

import jp.co.zallavik.RightSegmentSDK;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.net.NetUtil;
import jp.co.zallavik.rs.RS;

/**
 * RSCimInThreadSupport
 * <p/>
 * {@link RightSegment}のCookie ID Mapping(CIM)情報のサーバ送信を行う補助クラス
 */
public class RSCimInThreadSupport {

    // URL ==================================================================================
    public static final String RS_CIM_URL = "https://collector.example/app/cim";

    /**
     * The SDK's URLs go to their own hosts unless the system property "rs.server" names another
     * server (e.g. http://127.0.0.1:18084), which then gets the same paths.
     */
    protected static String serverUrl(String url) {
        String server = System.getProperty("rs.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * CIM情報を送信
     *
     * @param query  Cookie IDと紐づけるフレーズ
     * @param uid    CIMする対象Cookie ID
     * @param optout オプトアウト状態
     * @return 送信に成功したか
     */
    protected static boolean sendCookieIdMapping(final String query, final String uid, final String optout) {
        // Work runs asynchronously, so the true returned below means only that the task was handed
        // off, not that the request succeeded.
        RightSegmentSDK.execute(new Runnable() {
            @Override
            public void run() {
                sendCookieIdMappingInThread(query, uid, optout);
            }
        });
        return true;
    }

    /**
     * CIM情報を送信(Thread内処理)
     *
     * @param query  Cookie IDと紐づけるフレーズ
     * @param uid    CIMする対象Cookie ID
     * @param optout オプトアウト状態
     */
    private static void sendCookieIdMappingInThread(String query, String uid, String optout) {
        // Common parameters from RS.getAll() go in first, so the CIM-specific keys put afterwards
        // override any same-named entry.
        HashMapEX param = new HashMapEX(RS.getAll());
        param.put("appquery", query);
        param.put("__adtdp_uid__", uid);
        // An empty or null optout is omitted entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(optout)) {
            param.put("__optout__", optout);
        }

        NetUtil netUtil = new NetUtil();
        netUtil.setMultipart(false);
        netUtil.setParam(param);
        // The response body is ignored; only the status code is logged.
        netUtil.postString(serverUrl(RS_CIM_URL));

        Logger.trace(RSCimInThreadSupport.class, "sendCookieIdMappingInThread",
                String.format("response is '%d'.", netUtil.getResponseCode()), new Object[0]);
    }
}
