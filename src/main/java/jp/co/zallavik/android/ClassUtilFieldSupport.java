package jp.co.zallavik.android;

import java.lang.reflect.Field;

/**
 * <p>
 * クラスのMember設定,取得サポートクラス.
 * </p>
 */

public class ClassUtilFieldSupport {

	/**
	 * 指定メンバ取得サポート.
	 * 
	 * @param clazz
	 * @param key
	 * @return 設定メンバ
	 */
	public static Field getField(Class clazz, String key) {
		Field field = null;
		try {
			// Class.getField sees only public fields, including ones inherited from superclasses
			// and interfaces. Misses throw, are logged, and give null.
			field = clazz.getField(key);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilFieldSupport.class, "getField",
					"no such field '%s'.", new Object[] { key });
			return field;
		}

		// nullの可能性有 (本来は例外を投げるが代わりにnullを返す)
		if (field == null) {
			Logger.error(ClassUtilFieldSupport.class, "getField",
					"no such field '%s'.", new Object[] { key });
		} else {
			// Public fields still need this call when the declaring class itself is not public.
			field.setAccessible(true);
		}

		return field;
	}

	/**
	 * 指定メンバの取得サポート.
	 * 
	 * @param object
	 * @param key
	 * @return 設定メンバ
	 */
	public static Field getField(Object object, String key) {
		// A null object throws NullPointerException.
		return getField(object.getClass(), key);
	}

	/**
	 * 指定メンバの検索サポート.
	 * 
	 * @param clazz
	 * @param key
	 * @return メンバが見つかる場合true,見つからない場合falseを返す
	 */
	public static boolean hasField(Class clazz, String key) {
		boolean result = false;
		try {
			// A silent probe with no logging. Any exception, including one from a null class,
			// gives false.
			result = (clazz.getField(key) != null);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 指定メンバの検索サポート.
	 * 
	 * @param object
	 * @param key
	 * @return メンバが見つかる場合true,見つからない場合falseを返す
	 */
	public static boolean hasField(Object object, String key) {
		return hasField(object.getClass(), key);
	}

}
