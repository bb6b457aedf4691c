package jp.co.zallavik.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver base class that makes sure Resource has a Context before work done by subclasses.
 */
public class BroadcastReceiverEX extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Initializes Resource only once, the first time a broadcast arrives without a stored
        // context.
        if (!Resource.hasContext()) {
            Resource.initialize(context);
        }
    }
    
    /**
     * アクティビティ起動。
     * @param context コンテキスト
     * @param cls クラス情報
     * @return true:成功, false:失敗 
     */
    public boolean startActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // Delegates to the Intent form, which sets the target class again.
        return startActivity(context, cls, intent);
    }
    
    /**
     * アクティビティ起動。
     * @param context コンテキスト
     * @param cls クラス情報
     * @param params パラメータ 
     * @return true:成功, false:失敗 
     */
    public boolean startActivity(Context context, Class cls, HashMapEX params) {
        Intent intent = new Intent(context, cls);
        // The params are merged into the intent by IntentUtil before launch.
        intent = IntentUtil.get(intent, params);
        return startActivity(context, cls, intent);
    }
    
    /**
     * アクティビティ起動。
     * @param context コンテキスト
     * @param cls クラス情報
     * @param intent インテント 
     * @return true:成功, false:失敗 
     */
    public boolean startActivity(Context context, Class cls, Intent intent) {
        boolean result = false;
        // Overrides any component already set on the given intent with cls.
        intent.setClass(context, cls);
        // NEW_TASK is required because a receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // A send failure is logged and reported as false, not thrown.
            pendingIntent.send();
            result = true;
        } catch (Exception e) {
            Logger.error(this, "startActivity", "failed to start activity.");
        }
        return result;
    }
    
}
