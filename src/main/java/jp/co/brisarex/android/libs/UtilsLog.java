/*
 * Wraps android.util.Log so that all output hangs on the constant LOG_TAG_SWITCH.
 */
package jp.co.brisarex.android.libs;

import android.util.Log;

public class UtilsLog {
	/**
	 * While this is false, every method here does nothing.
	 */
	private static final boolean LOG_TAG_SWITCH = false;
	
	public static void printvLog(String tag, String text){
		if(LOG_TAG_SWITCH){
			Log.v(tag, text);
		}
	}
	
	public static void printdLog(String tag, String text){
		if(LOG_TAG_SWITCH){
			Log.d(tag, text);
		}
	}
	
	public static void printeLog(String tag, String text){
		if(LOG_TAG_SWITCH){
			Log.e(tag, text);
		}
	}
	
	public static void printLog(Exception e){
		if(LOG_TAG_SWITCH){
			e.printStackTrace();
		}
	}
}
