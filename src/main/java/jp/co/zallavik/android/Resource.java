package jp.co.zallavik.android;

import android.content.Context;

/**
 * Android のコンテキストを保持します。
 * 
 */
public class Resource {
	/**
	 * コンテキスト
	 */
	protected static Context context = null;

	/**
	 * コンテキストを設定します。
	 * 
	 * @param context	保持するコンテキスト
	 */
	public static void initialize(final Context context) {
		// Passing null clears the held context, after which every context-dependent helper logs
		// and returns its fallback value.
		Resource.context = context;
	}

	/**
	 * 保持しているコンテキストを取得します。
	 * 
	 * @return コンテキスト
	 */
	public static Context getContext() {
		return Resource.context;
	}

	/**
	 * コンテキストを保持しているかを取得します。
	 * 
	 * @return コンテキストを保持している場合に true, そうでない場合に false
	 */
	public static boolean hasContext() {
		// All helpers that read the context call this first; getContext itself can return null.
		return Resource.context != null;
	}
}
