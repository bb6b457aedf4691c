package jp.co.zallavik.rs.param;

import jp.co.zallavik.RightSegmentSDK;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.net.NetUtil;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.cim.RSCim;

/**
 * RSParam Client. (In Thread Support)
 */
public class RSParamInThreadSupport extends RSCim {

    // region - Static \

    /** RSParam's URL. */
    public static final String RS_PARAM_URL = "https://bay.adtdp.com/app/param";
    // endregion

    // region - Interfaces \

    /** The handler for the App Param load. */
    public interface AppParamFetchCompletionHandler {
        /** Called when the App Param loading is completed. */
        public void onComplete(HashMapEX hashMapEX);
    }

    // endregion

    // region - Static Methods \

    /**
     * Loads the App Param.
     *
     * @param handler The Completion Handler.
     */
    protected static void fetchAppParam(final AppParamFetchCompletionHandler handler) {
        // The request runs off the calling thread, and the handler is called on that worker
        // thread.
        RightSegmentSDK.execute(new Runnable() {
            @Override
            public void run() {
                String json = fetchAppParamInThread();
                // The handler is called whatever the response was, with a map built from the
                // response body.
                handler.onComplete(new HashMapEX(json));
            }
        });
    }

    /**
     * Loads the App Param.(In thread)
     *
     *
     * @return the response body.
     */
    private static String fetchAppParamInThread() {
        // Every value returned by RS.getAll() is sent as a POST parameter.
        final HashMapEX param = new HashMapEX(RS.getAll());

        final NetUtil client = new NetUtil();
        // Parameters are sent as a plain form body, not multipart.
        client.setMultipart(false);
        client.setParam(param);

        String response = client.postString(serverUrl(RS_PARAM_URL));
        // Logs the full response body at trace level.
        Logger.trace(RSParamInThreadSupport.class, "fetchAppParamInThread", String.format("response is '%s'.", response));
        return response;
    }

    // endregion
}
