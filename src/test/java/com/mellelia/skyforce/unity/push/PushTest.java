/*
 * Tests the push plug-ins as they run inside the Robolectric host. Covered are GCM registration
 * reported back to Unity, the Kindle path that registers no id, the service and receiver paths
 * that post notifications, and the Ccf helpers for channels, registration, runtime permissions and
 * preferences. Each test gets a new host activity and a running server from its base classes.
 * Results are read from the messages sent to Unity through sent(), from the "PrefSkyForce"
 * preferences and from the shadow notification manager. Asynchronous steps are waited for with
 * await(), which pumps the main looper until its condition holds.
 */
package com.mellelia.skyforce.unity.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.mellelia.common.UInfoSingleton;

import host.ServerTest;

import jp.jalbevia.android.push_notification.CcfPushNotification;
import jp.jalbevia.android.registration.CcfAndroidRegistration;
import jp.jalbevia.android.runtime_permission.CCF_RuntimePermission;
import jp.jalbevia.android.shared_preferences.CcfSharedPreferencesUtility;

import net.talveren.unitywebview.WebViewPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import standin.GameServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServerTest {

    @Override
    protected Class<?>[] plugins() {
        // WebViewPlugin's non-final static fields are reset before each test, so no test sees
        // state from an earlier one.
        return new Class<?>[] {WebViewPlugin.class};
    }

    private SharedPreferences pref() {
        // The plug-ins write to this preference file, and the assertions read it; the preferences
        // test below passes the same file name explicitly.
        return host.activity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void gcmPluginRegistersAndAsksWhetherTheDeviceIsListedForGpu() throws Exception {
        // The enable_hw assertion below depends on the server listing this device model, which the
        // plug-in asks about with type "0".
        server.listGpuDevice("robolectric");
        // This is the three-argument Init; the Kindle test uses the two-argument form.
        new GCMPlugin().Init("Push", server.url(), "123456789012");
        // Registration finishes asynchronously, so the looper is pumped until exactly one
        // RegistrationCallback message has reached Unity.
        await(() -> sent("RegistrationCallback").size() == 1);
        String regId = sent("RegistrationCallback").get(0);
        assertTrue(regId.startsWith("APA91b"));
        assertEquals(regId, GCMRegistrar.getRegistrationId(host.activity));
        // The same id has to be kept both by the GCM library and under "regId" in the app's
        // preferences.
        assertEquals(regId, pref().getString("regId", ""));
        assertTrue(pref().getBoolean("enable_hw", false));
        GameServerStandIn.Request ask = server.received("/nativeConnection/isInListDevice").get(0);
        assertEquals("0", ask.params.get("type"));
        // The user agent is passed as the failure message, so a mismatch shows it; app_id_3 must
        // be 64 lowercase hex digits, and app_id_4 any run of hex digits.
        assertTrue(ask.userAgent, ask.userAgent.matches(".*;app_id_3=[0-9a-f]{64};app_id_4=[0-9a-f]+;.*"));
    }

    @Test
    public void kindleDevicesRegisterNoPushId() throws Exception {
        // The manufacturer and model are set before Init, because the plug-in reads them while it
        // decides whether to register.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        new GCMPlugin().Init("Push", server.url());
        await(() -> sent("RegistrationCallback").size() == 1);
        assertEquals("none", pref().getString("regId", ""));
        assertEquals("unused", sent("RegistrationCallback").get(0));
        // getBoolean's default here is false, so this holds whether enable_hw was written as false
        // or never written.
        assertFalse(pref().getBoolean("enable_hw", false));
    }

    @Test
    public void gcmServiceReportsRegistrationAndShowsMessages() throws Exception {
        // the push service broadcasts to the GCM library's receiver, which starts the app's service
        host.exec("broadcast com.google.android.c2dm.intent.REGISTRATION registration_id=APA91b-1");
        host.exec("broadcast com.google.android.c2dm.intent.REGISTRATION error=SERVICE_NOT_AVAILABLE");
        // Each broadcast must yield exactly one message, one on the success path and one on the
        // error path.
        await(() -> sent("onFailDeviceToken").size() == 1 && sent("onRegisterDeviceToken").size() == 1);
        // sent() returns the text inside the parentheses of each message, so the list prints as
        // one bracketed id.
        assertEquals("[APA91b-1]", sent("onRegisterDeviceToken").toString());
        assertEquals("[SERVICE_NOT_AVAILABLE]", sent("onFailDeviceToken").toString());

        // a flavour's service class is the same service
        Robolectric.buildService(jp.jalbevia.ep.skyforce.dev.GCMIntentService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your fleet is back"))
                .create().startCommand(0, 1);
        // The service started directly by buildService runs its command at once, yet posting may
        // still need the looper pumped.
        await(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("SkyForce", String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        assertEquals("Your fleet is back", String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));
        assertEquals(com.mellelia.skyforce.unity.push.R.drawable.app_icon, n.icon);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Android 12 and above refuse a PendingIntent without a mutability flag
        assertTrue((shadowOf(n.contentIntent).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        // The tap intent must bring the Unity player activity up with ACTION_MAIN.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, opens.getAction());
        assertEquals("com.unity3d.player.UnityPlayerActivity", opens.getComponent().getClassName());

        // Host script words split on spaces, so underscores keep the message a single extra value.
        host.exec("broadcast com.google.android.c2dm.intent.RECEIVE message=Convoy_arrives_at_dawn");
        await(() -> "Convoy_arrives_at_dawn".equals(  // in place of the first one: both have id 0
                String.valueOf(shadowOf(notifications()).getNotification(0).extras.get(Notification.EXTRA_TEXT))));
    }

    @Test
    public void admMessageArrivesThroughTheReceiver() throws Exception {
        // The ADM receive action must reach the same notification path as GCM.
        host.exec("broadcast com.amazon.device.messaging.intent.RECEIVE message=Daily_bonus_ready");
        await(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Daily_bonus_ready", String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));
    }

    @Test
    public void ccfNotificationOnItsChannel() throws Exception {
        // The channel id is passed as an int but read back from the manager as the string "7"; 7
        // is also the notification id below.
        CcfPushNotification.InitializeChannel(host.activity, 7, "Events");
        // The last four ints become the ARGB color: 255, 30, 80 and 170 are FF, 1E, 50 and AA,
        // which gives 0xFF1E50AA.
        CcfPushNotification.Notification(host.activity, 7, "app_icon", "Event", "The event starts now", 255, 30, 80, 170);
        NotificationChannel channel = notifications().getNotificationChannel("7");
        assertEquals("Events", String.valueOf(channel.getName()));
        Notification n = shadowOf(notifications()).getNotification(7);
        assertEquals("7", n.getChannelId());
        assertEquals("Event", String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        assertEquals("The event starts now", String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));
        assertEquals(0xFF1E50AA, n.color);
    }

    @Test
    public void ccfRegistrationPermissionsAndPreferences() throws Exception {
        CcfAndroidRegistration.Register("APA91b-from-unity");
        assertEquals("APA91b-from-unity", pref().getString("regId", ""));
        // Registering also leaves an authentication key that carries app_id_3 as 64 hex digits.
        assertTrue(UInfoSingleton.getInstance().getAuthenticationKey().matches(".*;app_id_3=[0-9a-f]{64};.*"));

        // Request code 3 stands for CAMERA, as the requested permissions show; code 99 stays false
        // even after CAMERA is granted.
        assertFalse(CCF_RuntimePermission.CheckRuntimePermission(host.activity, 3));
        CCF_RuntimePermission.RequestRuntimePermission(host.activity, 3);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(3, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // The grant goes through the application's shadow, and the check then sees it through the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(CCF_RuntimePermission.CheckRuntimePermission(host.activity, 3));
        assertFalse(CCF_RuntimePermission.CheckRuntimePermission(host.activity, 99));

        // Nothing in this test has written enable_hw before this read returns true; the setter
        // then writes false, and the read-back confirms it.
        assertTrue(CcfSharedPreferencesUtility.GetHardwareAccelerationSettingFromSharedPreferences(host.activity, "PrefSkyForce", "enable_hw"));
        CcfSharedPreferencesUtility.SetHardwareAccelerationSettingToSharedPreferences(host.activity, "PrefSkyForce", "enable_hw", false);
        assertFalse(CcfSharedPreferencesUtility.GetHardwareAccelerationSettingFromSharedPreferences(host.activity, "PrefSkyForce", "enable_hw"));
    }
}
