/*
 * Static helpers for an Android app: tap and elapsed-time throttling, memory and root checks,
 * keyboard hiding, clipboard copying, media-scanner requests and one shared wake lock. Several
 * methods need Resource to hold a Context and return false when it does not. The static state
 * (lastTap, onDown, elapsed, wakeLock) is process-wide, so calls from different screens or threads
 * read and overwrite the same values.
 */
package jp.co.zallavik.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import jp.co.zallavik.android.pref.PreferenceUtil;

public class Util {

	/**
	 * The single wake lock managed by wakeLock(int, boolean); a lock request replaces it and a
	 * release clears it, so at most one is held.
	 */
	protected static PowerManager.WakeLock wakeLock = null;

	/**
	 * Compares this tap with the previous one: taps at t and t+300 ms give false, then true. After
	 * a hit lastTap becomes 0, so a third quick tap starts a new pair instead of matching again.
	 * The initial -1 makes the first gap huge, so the first call returns false.
	 */
	public static boolean isDoubleTap() {
		long diff = DateUtil.unixtimeMillis() - lastTap;
		if (diff < 500L) {
			lastTap = 0L;
			return true;
		} else {
			lastTap = DateUtil.unixtimeMillis();
		}
		return false;
	}

	/**
	 * Milliseconds of the last unmatched tap; 0 right after a double tap and -1 before any call.
	 */
	protected static long lastTap = -1;
	/**
	 * Touch-down point that getDelta measures from; only an ACTION_DOWN sets it.
	 */
	protected static PointF onDown = null;

	/**
	 * Per-key times used by isElapsed, keyed by whatever string the caller passes.
	 */
	protected static HashMapEX elapsed = new HashMapEX();

	/**
	 * Returns the heap the runtime has claimed divided by the most it may claim, not the share in
	 * use: total 64 MB with max 256 MB gives 0.25. used only appears in the trace log.
	 */
	public static float getMemoryUsage() {
		final Runtime runtime = Runtime.getRuntime();
		final long total = runtime.totalMemory();
		final long max = runtime.maxMemory();
		final long free = runtime.freeMemory();
		final long used = total - free;
		final float usage = (float)total / (float)max;
		Logger.trace(Util.class, "getMemoryUsage", "total is '%d', max is '%d', free is '%d', used us '%d', usage is '%f'.", total, max, free, used, usage);
		return usage;
	}

	public static void sleep(final int delayMills) {
		sleep((long)delayMills);
	}

	/**
	 * An interrupt ends the sleep early; the exception is printed and not rethrown, so callers
	 * can't tell a full sleep from a cut-short one.
	 */
	public static void sleep(final long delayMills) {
		try {
			Thread.sleep(delayMills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void hideKeyboard(final Activity activity, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean mediaMounted(final File file) {
		// A null file returns false without touching the scanner.
		if(file == null) return false;
		return mediaMounted(file.getAbsolutePath());
	}

	@SuppressLint("NewApi")
	public static boolean mediaMounted(String file) {
		if(!Resource.hasContext()) {
			Logger.error(Util.class, "mediaMounted", "context is null.");
			return false;
		}
		// scanFile only queues the scan and gets no callback here, so true means the request was
		// sent, not that the file is indexed.
		try {
			String[] files = {file};
			String[] mimeTypes = {"*/*"};
			MediaScannerConnection.scanFile(Resource.getContext(), files, mimeTypes, null);
		} catch(Exception e) {
			Logger.error(Util.class, "mediaMounted", "failed to media mount.");
			return false;
		}
		return true;
	}

	public static PointF getDelta(final MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			onDown = new PointF(event.getX(), event.getY());
		}
		// Needs an ACTION_DOWN passed through this method first, because onDown is only set there.
		// Example: down at (10,20), then a move at (15,50) gives (5,30).
		return new PointF(event.getX() - onDown.x, event.getY() - onDown.y);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static boolean copy(final String s) {
		// Before Honeycomb only the text clipboard exists. From Honeycomb on, the content
		// clipboard gets a plain-text clip whose label and text are both s. Both branches return
		// true.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			ClipboardManager clipboard = (ClipboardManager) Resource.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(s);
		}
		else
		{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) Resource.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
			android.content.ClipData clip = ClipData.newPlainText(s, s);
			clipboard.setPrimaryClip(clip);
		}
		return true;
	}

	public static void dumpStackTrace() {
		// A new Exception captures the current call stack; only each frame's class name is logged,
		// so the first entry is Util itself.
		StackTraceElement[] elements = new Exception().getStackTrace();
		for(StackTraceElement element : elements) {
			Logger.trace(Util.class, "dumpStackTrace", "stack trace '%s'.", element.getClassName());
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean setClipboard(final String text) {
		if(text == null) {
			Logger.error(Util.class, "setClipboard", "text is null.");
			return false;
		}
		if(!Resource.hasContext()) {
			Logger.error(Util.class, "setClipboard", "context is null.");
			return false;
		}
		// Uses the text-only clipboard API at every SDK level, unlike copy.
		ClipboardManager cm = (ClipboardManager)Resource.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
		return true;
	}

	@SuppressWarnings("deprecation")
	public static boolean wakeLock(final boolean lock) {
		// Defaults to a screen-bright lock.
		return wakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, lock);
	}

	public static boolean wakeLock(final int level, final boolean lock) {
		if(!Resource.hasContext()) {
			Logger.error(Util.class, "wakeLock", "failed to get context.");
			return false;
		}
		// A lock request first releases any lock already held, so repeated calls never stack; the
		// new lock is tagged with the Context's string form. Asking to unlock when nothing is held
		// returns false.
		if(lock) {
			if(wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			PowerManager pm = (PowerManager) Resource.getContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(level, Resource.getContext().toString());
			wakeLock.acquire();
		} else {
			if(wakeLock == null) {
				Logger.error(Util.class, "wakeLock", "wake is not locked.");
				return false;
			}
			wakeLock.release();
			wakeLock = null;
		}
		return true;
	}

	/**
	 * The first call for a key stores 0 and returns true, so the next call sees a gap as long as
	 * the whole epoch and also returns true. After that, true only when the gap reaches second:
	 * with stored T and second 2.5, a call at T+3 returns true and stores the new time, while one
	 * at T+2 returns false and keeps T.
	 */
	public static boolean isElapsed(final String key, final float second) {
		if(!elapsed.has(key)) {
			elapsed.set(key, 0L);
			Logger.trace(Util.class, "isElapsed", "this is first time.");
		} else {
			// The current milliseconds are divided by 1000 before the stored value is subtracted,
			// giving a gap in seconds as a float.
			float diff = (float)(DateUtil.unixtimeMillis() / 1000.0 - elapsed.getLong(key));
			Logger.trace(Util.class, "isElapsed", "diff is '%.2f'.", diff);
			if(diff >= second) {
				elapsed.set(key, DateUtil.unixtime());
			} else {
				return false;
			}
		}
		return true;
	}

	// Install Unixtime
	public static long getIU() {
		// 0 marks that nothing is stored yet; the first call stores the current time, so later
		// calls return that same value.
		long time = PreferenceUtil.getIU();
		if(time == 0) {
			time = DateUtil.unixtime();
			PreferenceUtil.setIU(time);
		}
		return time;
	}

	public static boolean isRooted() {
		// Only these three fixed su locations are checked; the first one that exists returns true.
		String[] paths = { "/system/bin/su","/system/xbin/su","/sbin/su" };
		for(String p : paths) {
			File f = new File(p);
			if(f.exists()) {
				return true;
			}
		}
		return false;
	}

}
