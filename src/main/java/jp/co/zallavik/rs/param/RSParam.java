package jp.co.zallavik.rs.param;

import jp.co.zallavik.android.HashMapEX;

/**
 * RSParam Client.
 */
public class RSParam extends RSParamInThreadSupport {

    // region - Static \

    public static final String APP_PARAM_LOG = "log";
    private static volatile HashMapEX sAppParam = new HashMapEX();

    // endregion

    // region - Static Methods \

    /**
     * Loads the App Param.
     *
     */
    protected static void fetchAppParam(final AppParamFetchCompletionHandler handler) {
        RSParamInThreadSupport.fetchAppParam(new RSParamInThreadSupport.AppParamFetchCompletionHandler() {
            @Override
            public void onComplete(HashMapEX param) {
                // The fetched map replaces the shared one whole, so a reader on another thread sees
                // the old map or the new one, never one half filled.
                sAppParam = param;
                // The handler gets the shared static map, which is now the fetched one.
                handler.onComplete(sAppParam);
            }
        });
    }

    /**
     * the value was fetched or not
     *
     * @return whether the App Param contains the type.
     */
    public static boolean appParamHas(String type){
        // Returns false until a fetch has completed and filled the map.
        return sAppParam.has(type);
    }


    /**
     * Get in the App Param.
     *
     * @return contained value in the App Param.
     */
    public static HashMapEX getAppParam(String type) {
        return sAppParam.getHashMapEX(type);
    }

    // endregion

}
