package jp.co.zallavik.android;

import java.lang.reflect.Method;

/**
 * メソッドのユーティリティ.
 */
public class MethodUtil {

	/**
	 * メソッドの実行: null when the call fails (the failure is logged).
	 */
	public static Object invoke(Method method, Object receiver, Object... params) {
		try {
			// Lets private methods be called. A void method also returns null, so null does not
			// prove a failure.
			method.setAccessible(true);
			return method.invoke(receiver, params);
		} catch (Exception e) {
			Logger.error(MethodUtil.class, "invoke", "failed to invoke '%s': %s", method, e);
			return null;
		}
	}
}
