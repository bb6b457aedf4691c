package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's receiver: hands the push service's REGISTRATION and
 * RECEIVE broadcasts on to the app's {@code <package>.GCMIntentService}.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String app = context.getPackageName();
        context.startService(new Intent(intent).setClassName(app, app + ".GCMIntentService"));
    }
}
