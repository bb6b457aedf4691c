/*
 * Static facade over RS. initialize starts RS, turns debug output off and logs the "sdkver"
 * parameter. Each sendEvent overload, and sendEventJSON, passes the key to RSEvent.warnIfReserved
 * before forwarding key and value to the matching RSEvent method, and returns that method's
 * boolean. execute runs a Runnable on its own new thread.
 */
package jp.co.zallavik;

import android.content.Context;

import java.util.List;
import java.util.Map;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.event.RSEvent;

public class RightSegmentSDK extends RS {
	public static void initialize(Context context) {
		RS.initialize(context);

		// Debug is switched off after RS.initialize, so a setDebug(true) made before initialize is
		// overridden; call setDebug afterwards to keep debug on.
		RS.setDebug(false);

		Logger.notice(RightSegmentSDK.class, "initialize", "sdkver '%s'.", getParam("sdkver"));
	}

	public static void setDebug(boolean debug) {
		RS.setDebug(debug);
	}

	/**
	 * Each call starts a new thread and returns at once without waiting; an exception thrown by
	 * run is not caught here.
	 */
	public static void execute(final Runnable run) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				run.run();
			}
		});
		thread.start();
	}

	public static boolean sendEvent(String key) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key);
	}

	public static boolean sendEvent(String key, boolean value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEvent(String key, int value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEvent(String key, String value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEvent(String key, String[] value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEvent(String key, List<?> value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEvent(String key, Map<String, ?> value) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEvent(key, value);
	}

	public static boolean sendEventJSON(String key, String json) {
		RSEvent.warnIfReserved(key);
		return RSEvent.sendEventJSON(key, json);
	}
}
