package jp.co.zallavik.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Intentのユーティリティ: making intents (IntentUtilRequestSupport) and starting them.
 */
public class IntentUtil extends IntentUtilRequestSupport
{
	/**
	 * Activityの起動: false when there is no context or no activity for the intent.
	 */
	public static boolean startActivity(Intent intent)
	{
		if (!Resource.hasContext() || intent == null) {
			Logger.error(IntentUtil.class, "startActivity", "context or intent is null.");
			return false;
		}
		Context context = Resource.getContext();
		// Starting an activity from a context that is no Activity needs FLAG_ACTIVITY_NEW_TASK;
		// the flag is added to the caller's own intent.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.error(IntentUtil.class, "startActivity", "no activity for '%s'.", intent);
			return false;
		}
	}
}
