/*
 * Builds and posts a status-bar notification, and creates the notification channel it needs on
 * Android 8.0 (API 26) and later. One integer is both the notification id and, as its decimal
 * string, the channel id. InitializeChannel should therefore run with the same number before
 * Notification, or newer devices won't show it.
 */
package jp.jalbevia.android.push_notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class CcfPushNotification {
	/**
	 * For example, identification 5 posts to channel "5" as notification 5, and posting again with
	 * 5 replaces the earlier one.
	 */
	public static void Notification(Activity activity, int identification, String imageName, String title, String text, int a, int r, int g, int b) {
		Context context = activity.getApplicationContext();

		// 通知アイコンのリソースIDを取得
		int imageResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

		// 通知をステータスバーに表示するためのマネージャーを生成
		NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

		// 通知のビルダーを作成
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(identification));

		// ステータスバーに表示する情報を設定
		builder.setSmallIcon(imageResourceId)    // アイコン
			.setColor(Color.argb(a, r, g, b))               // アイコンの背景色
			.setContentTitle(title)                 // 通知のタイトル
			.setContentText(text)     // 通知の内容
			.setPriority(NotificationCompat.PRIORITY_DEFAULT);

		// 通知を作成して通知マネージャーにセット
		manager.notify(identification, builder.build());
	}

	public static void InitializeChannel(Activity activity, int identification, String channelName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created at IMPORTANCE_LOW. Calling this again with the same id keeps
			// the existing channel and only updates its name.
			NotificationChannel channel = new NotificationChannel(String.valueOf(identification), channelName, NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
		}
	}
}
