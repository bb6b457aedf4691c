/*
 * Opens a URL with the VIEW action, starting it through IntentUtil only after the package manager
 * of the context held by Resource reports a matching activity.
 */
package jp.co.zallavik.android;

import android.content.Intent;
import android.net.Uri;

/**
 * ブラウザ機能を提供する。
 */
public class BrowserUtil {
    
    /**
     * ブラウザを起動する。
     * @param url 対象URL
     * @return true:成功, false:失敗 
     */
    public static boolean launch(final String url) {
        boolean result = false;
        Intent intent = new Intent(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        if (!hasActiveBrowser(intent)) {
            Logger.error(BrowserUtil.class, "launch", "failed to have none active browser");
        } else {
            result = IntentUtil.startActivity(intent);
        }
        return result;
    }
    
    /**
     * 与えられたインテントに対応するアクティビティがあるか否かを判定する。
     * @param intent インテント
     * @return true:成功, false:失敗 
     */
    public static boolean hasActiveBrowser(Intent intent) {
        // Needs Resource to hold a context; true when at least one activity matches, queried with
        // no flags.
        return Resource.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
    
}
