package jp.co.zallavik.rs;

import jp.co.zallavik.android.Logger;

public class RSDebugSupport extends RSParameterSupport {
    private static boolean sIsDebug = false;

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
        // The flag is also sent as a parameter, "1" or "0".
        RS.setParam("debug", isDebug ? "1" : "0");

        if (isDebug) {
            // Debug raises the logger level to INFO; otherwise it is NOTICE.
            Logger.setLevel(Logger.LEVEL_INFO);
        } else {
            Logger.setLevel(Logger.LEVEL_NOTICE);
        }
    }

    public static boolean isDebug() {
        return sIsDebug;
    }
}
