/*
 * Schedules one-shot RTC_WAKEUP alarms that broadcast to a BroadcastReceiver's class, and records
 * each schedule in two static tables so it can be cancelled later. The Calendar and no-argument
 * execute overloads convert to epoch milliseconds or an empty HashMapEX, then call the
 * long/HashMapEX version. That version rejects past times, packs the arguments into the intent
 * through IntentUtil, sets the alarm, then stores context→receiver and receiver→PendingIntent.
 * cancel needs that stored PendingIntent, so it works only for receivers scheduled through
 * execute; it removes both entries afterwards.
 */
package jp.co.zallavik.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Hashtable;

public class AlarmManagerEX {
	/**
	 * Keyed by Context, so a context maps only to the receiver it most recently scheduled; a later
	 * execute from the same context replaces the entry.
	 */
	static protected Hashtable<Context, BroadcastReceiver> receivers
		= new Hashtable<Context, BroadcastReceiver>();

	/**
	 * Holds the exact PendingIntent given to AlarmManager, which cancel must hand back to
	 * AlarmManager.cancel to remove that alarm.
	 */
	static protected Hashtable<BroadcastReceiver, PendingIntent> intents
		= new Hashtable<BroadcastReceiver, PendingIntent>();

	static public boolean execute(Context context, BroadcastReceiver broadcastReceiver, Calendar triggerAtTime) {
		return execute(context, broadcastReceiver, triggerAtTime.getTimeInMillis(), new HashMapEX());
	}

	static public boolean execute(Context context, BroadcastReceiver broadcastReceiver, Calendar triggerAtTime, HashMapEX arguments) {
		return execute(context, broadcastReceiver, triggerAtTime.getTimeInMillis(), arguments);
	}

	static public boolean execute(Context context, BroadcastReceiver broadcastReceiver, long triggerAtTime) {
		return execute(context, broadcastReceiver, triggerAtTime, new HashMapEX());
	}

	static public boolean execute(Context context, BroadcastReceiver broadcastReceiver, long triggerAtTime, HashMapEX arguments) {
		// Only times strictly before now are refused; a time equal to the current millisecond is
		// still scheduled.
		if (triggerAtTime < DateUtil.unixtimeMillis()) {
			Logger.error(AlarmManagerEX.class, "execute", "triggerAtTime is old.");
			return false;
		}
		
		// The intent targets the receiver's class, not the instance passed in, so Android creates
		// its own receiver object when the alarm fires.
		Intent intent = new Intent(context, broadcastReceiver.getClass());

		intent = IntentUtil.get(intent, arguments);

		// With request code 0 and FLAG_UPDATE_CURRENT, scheduling the same receiver class again
		// yields a matching PendingIntent with refreshed extras, and AlarmManager replaces the
		// earlier alarm instead of adding a second one.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pending);

		Logger.trace(AlarmManagerEX.class, "execute", "scheduled date is '%s'.", DateUtil.getDateMillis(triggerAtTime));

		// Recorded only after the alarm is set, so a refused time leaves both tables untouched.
		receivers.put(context, broadcastReceiver);
		intents.put(broadcastReceiver, pending);

		return true;
	}

	static public boolean has(Context context) {
		return receivers.containsKey(context);
	}

	static public boolean has(BroadcastReceiver sender) {
		return intents.containsKey(sender);
	}

	static public boolean cancel(Context context, BroadcastReceiver broadcastReceiver) {
		if (context == null) {
			Logger.error(AlarmManagerEX.class, "cancel", "context is null.");
			return false;
		}
		if (broadcastReceiver == null) {
			Logger.error(AlarmManagerEX.class, "cancel", "broadcastReceiver is null.");
			return false;
		}
		// A receiver that was never scheduled, or was cancelled already, has no alarm to cancel.
		if (!has(broadcastReceiver)) {
			Logger.warn(AlarmManagerEX.class, "cancel", "receiver '%s' is not exist.", broadcastReceiver.toString());
			return false;
		}

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(intents.get(broadcastReceiver));

		// The context entry removed is the one passed to cancel, which is looked up independently
		// of the receiver entry.
		receivers.remove(context);
		intents.remove(broadcastReceiver);

		Logger.trace(AlarmManagerEX.class, "cancel", "reciever '%s' is cancelled.", broadcastReceiver.toString());

		return true;
	}

	static public void dump() {
		Logger.trace(AlarmManagerEX.class, "dump", "receiver count is '%d'.", intents.size());
		Logger.trace(AlarmManagerEX.class, "dump", "intent count is '%d'.", receivers.size());
	}
}
