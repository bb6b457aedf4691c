package jp.co.brisarex.android.billing;

import android.util.Log;

/**
 * ログ　Log　ユーティリティ
 *
 */
public class LogUtils {
	/** ログの基本タグ - Log tag. */
	private static final String LOG_TAG = "jp.co.brisarex.android.billing";
	/** ログのON／OFFスイッチ - Log switch. */
	private static final boolean LOG_TAG_SWITCH = false;

	/**
	 * デバッグ用ログ出力 - Print log for debug.
	 * 
	 * @param msg メッセージ
	 */
	public static void printLog(String msg) {
		// LOG_TAG_SWITCH is false, so both printLog overloads write nothing. Set it to true to see
		// billing logs.
		if (LOG_TAG_SWITCH) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * 例外用ログ出力 - Print log for exception.
	 * 
	 * @param e エラー
	 */
	public static void printLog(Exception e) {
		if (LOG_TAG_SWITCH) {
			Log.e(LOG_TAG, e.getLocalizedMessage());
		}
	}
}
