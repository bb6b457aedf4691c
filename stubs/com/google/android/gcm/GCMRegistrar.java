package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the Google GCM client library's registrar (the push service is not rebuilt).
 * register gives out a registration id as the service would, and delivers it to the app's
 * {@code <package>.GCMIntentService}; that service stores it, and getRegistrationId returns it
 * afterwards.
 */
public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    /** The device can use GCM: it has the services' API level. */
    public static void checkDevice(Context context) {
        // Only the API level is checked here; the real library also requires the Google Services
        // Framework package.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** The app declares the push permission that carries its package name. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static void register(Context context, String... senderIds) {
        String id = "APA91b" + UUID.nameUUIDFromBytes((context.getPackageName() + String.join(",", senderIds)
                + System.nanoTime()).getBytes()).toString().replace("-", "");
        // the answer comes as the push service's REGISTRATION broadcast to the library's receiver
        new GCMBroadcastReceiver().onReceive(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", id));
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
    }
}
