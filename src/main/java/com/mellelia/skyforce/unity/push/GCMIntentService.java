/*
 * Handles GCM callbacks. A new registration id or a registration error goes to the Unity object
 * named by Constant.UNITY_OBJECT_PUSH_CALLBACK. Each message's "message" extra is posted as a
 * tappable notification that opens the app and is built the same way as in ADMIntentService.
 */
package com.mellelia.skyforce.unity.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.mellelia.common.Constant;
import com.mellelia.common.FilenameUtils;
import com.mellelia.common.UInfoSingleton;
import com.unity3d.player.UnityPlayer;

import jp.co.brisarex.android.libs.UtilsLog;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The sender id is read from UInfoSingleton when the service is constructed, so it must
        // already be stored there, as GCMPlugin.Init does.
        super(UInfoSingleton.getInstance().getSenderId());
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        Log.w("registration id:", registrationId);
        // Unity receives the new id through the onRegisterDeviceToken method on that object.
        UnityPlayer.UnitySendMessage(Constant.UNITY_OBJECT_PUSH_CALLBACK, "onRegisterDeviceToken", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    public void onError(Context context, String errorId) {
        // Errors go to onFailDeviceToken, with the GCM error id as the argument.
        UnityPlayer.UnitySendMessage(Constant.UNITY_OBJECT_PUSH_CALLBACK, "onFailDeviceToken", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        UtilsLog.printdLog(getClass().getName(), "onMessage message : " + message);
        sendMessage(context, message);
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
        int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
        // A missing drawable gives 0, which leaves the icon unset.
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
        // The title is the app label, or empty if the package lookup fails.
        String title = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
        // The fixed id 0 means each new message replaces the notification already shown.
        int requestID = 0;
        
        contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_IMMUTABLE);
        pushNotification.setLatestEventInfo(context, title, message, contentIntent);
        
        //タップされたら通知を消す
        pushNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        //通知
        notificationManager.notify(requestID, pushNotification);
    }

}
