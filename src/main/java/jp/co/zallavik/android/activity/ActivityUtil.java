/*
 * Wraps Activity.unbindService and unregisterReceiver so that any exception, such as for a
 * connection or receiver that is not registered, comes back as false instead of propagating.
 */
package jp.co.zallavik.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ServiceConnection;

public class ActivityUtil {

	public static boolean unbindService(final Activity activity, final ServiceConnection conn) {
		try {
			activity.unbindService(conn);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	public static boolean unregisterReceiver(final Activity activity, final BroadcastReceiver brd) {
		try {
			activity.unregisterReceiver(brd);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

}
