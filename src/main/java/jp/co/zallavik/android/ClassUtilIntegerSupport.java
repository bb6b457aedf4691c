package jp.co.zallavik.android;

import java.lang.reflect.Field;

/**
 * <p>
 * クラスのInteger処理サポートクラス
 * </p>
 * <p>
 * クラスの変数へのアクセスの際に発生する 例外排除のためのUtilityクラス 特に ドキュメント加工のため
 * で記載されているメンバが未定義のエラーの排除に使える.
 * </p>
 */

public class ClassUtilIntegerSupport extends ClassUtilDoubleSupport {
	/**
	 * Intの存在確認サポート.
	 * 
	 * @param clazz
	 * @param field
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasInt(Class clazz, Field field) {
		boolean result = false;
		try {
			// A static field ignores the Class receiver. An instance field fails and gives false.
			field.getInt(clazz);
			// getInt also accepts fields that widen to int (byte, short, char), so those count as
			// int here too. long and double fields do not, because they cannot narrow.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * intの存在確認サポート.
	 * 
	 * @param clazz
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasInt(Class clazz, String key) {
		boolean result = false;
		Field field;
		// Public fields, including inherited ones, are checked before fields declared on the
		// class.
		if (hasField(clazz, key)) {
			field = getField(clazz, key);
			result = hasInt(clazz, field);
		} else {
			if (hasDeclaredField(clazz, key)) {
				field = getDeclaredField(clazz, key);
				result = hasInt(clazz, field);
			} else {
				// This log label is also "get" and does not match the method name.
				Logger.error(ClassUtilIntegerSupport.class, "get",
						"failed to get key '%s'.", new Object[] { key });
			}
		}

		return result;
	}

	/**
	 * intの存在確認サポート.
	 * 
	 * @param object
	 * @param field
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasInt(Object object, Field field) {
		boolean result = false;
		try {
			field.getInt(object);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * intの存在確認サポート.
	 * 
	 * @param object
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasInt(Object object, String key) {
		boolean result = false;
		Field field;
		if (hasField(object, key)) {
			field = getField(object, key);
			result = hasInt(object, field);
		} else {
			if (hasDeclaredField(object, key)) {
				field = getDeclaredField(object, key);
				result = hasInt(object, field);
			}
		}
		return result;
	}

	/**
	 * intの値セットのサポート.
	 * 
	 * @param clazz
	 * @param field
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setInt(Class clazz, Field field, int val) {
		boolean result = false;
		try {
			field.setInt(clazz, val);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The label and message say "get", although this method sets the value.
			Logger.error(ClassUtilIntegerSupport.class, "getInt",
					"failed to get int", new Object[] {});
		}
		return result;
	}

	/**
	 * intの値セットのサポート.
	 * 
	 * @param clazz
	 * @param key
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setInt(Class clazz, String key, int val) {
		// The public lookup runs first and logs a miss before the declared lookup is tried. Each
		// branch fetches the Field twice, once to check it and once to set it.
		if (hasInt(clazz, getField(clazz, key)))
			return setInt(clazz, getField(clazz, key), val);
		else if (hasInt(clazz, getDeclaredField(clazz, key)))
			return setInt(clazz, getDeclaredField(clazz, key), val);
		return false;
	}

	/**
	 * intの値セットのサポート.
	 * 
	 * @param object
	 * @param field
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setInt(Object object, Field field, int val) {
		boolean result = false;
		try {
			field.setInt(object, val);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilIntegerSupport.class, "getInt",
					"failed to get int", new Object[] {});
		}
		return result;
	}

	/**
	 * intの値の設定サポート.
	 * 
	 * @param object
	 * @param key
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setInt(Object object, String key, int val) {
		if (hasInt(object, getField(object, key)))
			return setInt(object, getField(object, key), val);
		else if (hasInt(object, getDeclaredField(object, key)))
			return setInt(object, getDeclaredField(object, key), val);
		return false;
	}

	/**
	 * intの取得サポート.
	 * 
	 * @param clazz
	 * @param field
	 * @return intの値
	 */
	public static int getInt(Class clazz, Field field) {
		// 0 is returned both for a stored 0 and for a failed read.
		int val = 0;
		try {
			val = field.getInt(clazz);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilIntegerSupport.class, "getInt",
					"failed to get int", new Object[] {});
		}
		return val;
	}

	/**
	 * intをフィールドから取り出す.
	 * 
	 * @param clazz
	 * @param key
	 * @return intの値
	 */
	public static int getInt(Class clazz, String key) {
		int val = 0;
		if (hasField(clazz, key)) {
			val = getInt(clazz, getField(clazz, key));
		} else if (hasDeclaredField(clazz, key)) {
			val = getInt(clazz, getDeclaredField(clazz, key));
		}
		return val;
	}

	/**
	 * intをフィールドから取り出す.
	 * 
	 * @param object
	 * @param field
	 * @return intの値
	 */
	public static int getInt(Object object, Field field) {
		int val = 0;
		try {
			val = field.getInt(object);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilIntegerSupport.class, "getInt",
					"failed to get int", new Object[] {});
		}
		return val;
	}

	/**
	 * intをフィールドから取り出す.
	 * 
	 * @param object
	 * @param key
	 * @return intの値
	 */
	public static int getInt(Object object, String key) {
		int val = 0;
		if (hasField(object, key)) {
			val = getInt(object, getField(object, key));
		} else if (hasDeclaredField(object, key)) {
			val = getInt(object, getDeclaredField(object, key));
		}
		return val;
	}
}
