/*
 * Receives ADM messages. The registration callbacks only write to the log. Each message's
 * "message" extra is shown as a notification that opens the app's launch activity when tapped and
 * is removed by the tap. The nested Receiver hands incoming ADM intents to this service.
 */
package com.mellelia.skyforce.unity.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.mellelia.common.FilenameUtils;

import jp.co.brisarex.android.libs.UtilsLog;

/**
 * IntentService responsible for handling ADM messages.
 */
public class ADMIntentService extends ADMMessageHandlerBase {

    public ADMIntentService() {
        super("ADMMessageHandlerBase");
    }

    protected void onRegistered(String newRegistrationId) {
        UtilsLog.printdLog(getClass().getName(), "onRegistered registrationId : " + newRegistrationId);
    }

    protected void onUnregistered(String registrationId) {
        UtilsLog.printdLog(getClass().getName(), "onUnregistered registrationId : " + registrationId);
    }

    protected void onRegistrationError(String errorId) {
        UtilsLog.printdLog(getClass().getName(), "onError errorId : " + errorId);
    }

    protected void onMessage(Intent intent) {
        // getStringExtra gives null when the intent lacks this extra, and the notification is then
        // built with null text.
        String message = intent.getStringExtra("message");
        UtilsLog.printdLog(getClass().getName(), "onMessage message : " + message);
        sendMessage(this, message);
    }
    
    private void sendMessage(Context context, String message) {
        String tickerStr = "";
        PendingIntent contentIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        //Notification の生成
        Notification pushNotification = new Notification();
		
        tickerStr =  message;
        
        //Notification Icon
        String fileName = FilenameUtils.getBaseName("app_icon.png");
        // getIdentifier returns 0 when no drawable has that name, and the notification's icon is
        // then left unset.
        int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
        if(resID != 0){
            pushNotification.icon = resID;
        }
        
        pushNotification.tickerText = tickerStr;
        
        //メッセージを受け取った場合のIntent作成
        PackageManager pm = getApplicationContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(
		        getApplicationInfo().packageName);
        
        ApplicationInfo ai = null;
        try {
			ai = pm.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
        // Falls back to an empty title when the package lookup fails.
        String title = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
        // Every notification uses id 0 and request code 0, so a new message replaces the one still
        // showing instead of adding another.
        int requestID = 0;
        
        // FLAG_IMMUTABLE keeps the launch intent from being altered by whoever sends the
        // PendingIntent.
        contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        pushNotification.setLatestEventInfo(context, title, message, contentIntent);
        
        //タップされたら通知を消す
        pushNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        //通知
        notificationManager.notify(requestID, pushNotification);
    }

    /**
     * Receiver that passes ADM intents on to ADMIntentService through its base class.
     */
    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(ADMIntentService.class);
        }
    }
}
