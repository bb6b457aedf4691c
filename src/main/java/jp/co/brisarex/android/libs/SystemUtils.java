/*
 * Reads the app version, builds an id from the device ANDROID_ID and that version, and shows or
 * clears notifications. showNotification clears every notification first and then posts one under
 * the process uid. Tapping it opens the app's launch activity.
 */
package jp.co.brisarex.android.libs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import jp.co.brisarex.android.activity.AppConstant;

public class SystemUtils {
	/**
	 * Returns "0" when the package lookup fails.
	 */
	public static String getMyVer(Context context){
        PackageManager pm = context.getPackageManager();
        String myVer = "0";
		
        try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			myVer = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
        return myVer;
	}
	public static String createUniqueId(Context context){
		// Format "<ANDROID_ID>,<versionName>", so the value changes with each app version.
		return String.format("%s,%s", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), getMyVer(context));
	}
	
	public static void showNotification(String ticker, String title, String message, Context context, AppConstant appConstant, NotificationManager nm){
		UtilsLog.printdLog("SUPER", "SystemUtils showNotification START");
		// Notification設定
        CharSequence field_title = title;
        CharSequence field_body = message;

        Notification notification = new Notification(appConstant.getAppIcon(), ticker, System.currentTimeMillis());
        // 通知パネルから起動したときに呼び出す画面
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, field_title, field_body, pIntent);

        // 通知
        nm.cancelAll();
        // The process uid is used as the fixed id, so a later call replaces this notification.
        nm.notify(android.os.Process.myUid(), notification);
	}
	
	public static void cancelNotification(NotificationManager nm){
		UtilsLog.printdLog("SUPER", "SystemUtils cancelNotification START");
		nm.cancelAll();
	}
}
