package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (the ad service is not rebuilt):
 * the device's advertising id, made from its ANDROID_ID, with ad tracking not limited.
 */
public class AdvertisingIdClient {
    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Tracking is never limited here, whatever the user's Play services setting.
        return new Info(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString(), false);
    }
}
