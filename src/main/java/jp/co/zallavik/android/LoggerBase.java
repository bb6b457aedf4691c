/*
 * Filters messages by level against Logger.level, prefixes each with its class and method, and
 * prints it under one tag with the matching Android priority. The caller-based methods work out
 * the class name through log; the single-string forms pass a fixed method name straight to
 * execute.
 */
package jp.co.zallavik.android;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Root of the logger: writes to Android's log each message whose level Logger.level lets
 * through. A message is formatted only when it has arguments, so a stray '%' is kept as it is.
 */
public class LoggerBase {
	private static final String TAG = "zallavik";

	/** Android's log priority for each level, LEVEL_NONE to LEVEL_TRACE. */
	private static final int[] PRIORITIES = {
		Log.ASSERT, Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.INFO, Log.DEBUG, Log.VERBOSE };

	public static void execute(int level, String method, String format, Object... args) {
		// Levels at or below LEVEL_NONE are never printed, and neither is any level above
		// Logger.level, so setting Logger.level to LEVEL_NONE silences everything.
		if (level <= Logger.LEVEL_NONE || level > Logger.level) {
			return;
		}
		// String.valueOf turns a null format into the text "null" instead of failing.
		String message = String.valueOf(format);
		if (args != null && args.length > 0) {
			try {
				message = String.format(message, args);
			} catch (IllegalFormatException e) {
				// A format that does not fit its arguments is kept raw with the arguments
				// appended, so "n=%d" with "abc" logs "n=%d [abc]".
				message = message + " " + Arrays.toString(args);
			}
		}
		// Math.min clamps any level above LEVEL_TRACE to TRACE's priority, so the index stays
		// inside the array.
		Log.println(PRIORITIES[Math.min(level, Logger.LEVEL_TRACE)], TAG, method + ": " + message);
	}

	private static void log(int level, Object caller, String method, String format, Object... args) {
		// A Class argument is used as it is, so static callers can pass X.class; an object gives
		// its runtime class, and null falls back to Object.
		Class<?> c = caller instanceof Class ? (Class<?>) caller : caller == null ? Object.class : caller.getClass();
		// Anonymous classes have an empty simple name, so their full name, such as "a.b.Foo$1", is
		// used instead.
		execute(level, (c.getSimpleName().isEmpty() ? c.getName() : c.getSimpleName()) + "." + method, format, args);
	}

	public static void trace(Object caller, String method, String format, Object... args) {
		log(Logger.LEVEL_TRACE, caller, method, format, args);
	}

	public static void info(Object caller, String method, String format, Object... args) {
		log(Logger.LEVEL_INFO, caller, method, format, args);
	}

	public static void notice(Object caller, String method, String format, Object... args) {
		log(Logger.LEVEL_NOTICE, caller, method, format, args);
	}

	public static void warn(Object caller, String method, String format, Object... args) {
		log(Logger.LEVEL_WARN, caller, method, format, args);
	}

	public static void error(Object caller, String method, String format, Object... args) {
		log(Logger.LEVEL_ERROR, caller, method, format, args);
	}

	/**
	 * No arguments are passed, so a '%' in the message is printed as it is.
	 */
	public static void trace(String message) {
		execute(Logger.LEVEL_TRACE, "trace", message);
	}

	public static void notice(String message) {
		execute(Logger.LEVEL_NOTICE, "notice", message);
	}

	public static void warn(String message) {
		execute(Logger.LEVEL_WARN, "warn", message);
	}

	public static void error(String message) {
		execute(Logger.LEVEL_ERROR, "error", message);
	}
}
