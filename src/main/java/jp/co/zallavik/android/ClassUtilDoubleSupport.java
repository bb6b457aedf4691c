package jp.co.zallavik.android;

import java.lang.reflect.Field;

/**
 * 
 * クラスのDouble処理サポートクラス <P> Accessible属性を引き上げを支援する
 * {@link ClassUtilCallSupport}よりDouble用の処理を継承した クラス <P>
 * 
 * 
 * 
 */

public class ClassUtilDoubleSupport extends ClassUtilCallSupport {

	/**
	 * Doubleの存在確認サポート.
	 * 
	 * @param clazz
	 * @param field
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDouble(Class clazz, Field field) {
		boolean result = false;
		try {
			// For a static field, Field.getDouble ignores its receiver, so passing the Class
			// object works. For an instance field the Class is the wrong receiver and this fails,
			// giving false.
			field.getDouble(clazz);
			// Returns true only if the value can be read as a double. A field that widens to
			// double, such as an int, float or long, also counts, while boolean and reference
			// fields do not.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Doubleの存在確認サポート.
	 * 
	 * @param clazz
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDouble(Class clazz, String key) {
		boolean result = false;
		Field field;
		// Public fields, including inherited ones, are looked up first, then fields declared on
		// the class itself. A private field with the same name as an inherited public one is
		// therefore never reached.
		if (hasField(clazz, key)) {
			field = getField(clazz, key);
			result = hasDouble(clazz, field);
		} else {
			if (hasDeclaredField(clazz, key)) {
				field = getDeclaredField(clazz, key);
				result = hasDouble(clazz, field);
			} else {
				// The log labels this method "get"; the label does not match this method's name.
				Logger.error(ClassUtilDoubleSupport.class, "get",
						"failed to get key '%s'.", new Object[] { key });
			}
		}

		return result;
	}

	/**
	 * Doubleの存在確認サポート.
	 * 
	 * @param object
	 * @param field
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDouble(Object object, Field field) {
		boolean result = false;
		try {
			field.getDouble(object);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Doubleの存在確認サポート.
	 * 
	 * @param object
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDouble(Object object, String key) {
		boolean result = false;
		Field field;
		if (hasField(object, key)) {
			field = getField(object, key);
			result = hasDouble(object, field);
		} else {
			if (hasDeclaredField(object, key)) {
				field = getDeclaredField(object, key);
				result = hasDouble(object, field);
			}
		}
		return result;
	}

	/**
	 * Double値セットのサポート.
	 * 
	 * @param clazz
	 * @param field
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setDouble(Class clazz, Field field, double val) {
		boolean result = false;
		try {
			field.setDouble(clazz, val);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilDoubleSupport.class, "getDouble",
					"failed to get int", new Object[] {});
		}
		return result;
	}

	/**
	 * Double値のセットのサポート.
	 * 
	 * @param clazz
	 * @param key
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setDouble(Class clazz, String key, double val) {
		// getField is tried before getDeclaredField, and each logs and prints a trace when the
		// field is missing. A declared-only field therefore always produces one failed public
		// lookup first. A null Field makes hasDouble false rather than throwing.
		if (hasDouble(clazz, getField(clazz, key)))
			return setDouble(clazz, getField(clazz, key), val);
		else if (hasDouble(clazz, getDeclaredField(clazz, key)))
			return setDouble(clazz, getDeclaredField(clazz, key), val);
		return false;
	}

	/**
	 * Doubleのセット.
	 * 
	 * @param object
	 * @param field
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setDouble(Object object, Field field, double val) {
		boolean result = false;
		try {
			field.setDouble(object, val);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilDoubleSupport.class, "getDouble",
					"failed to get int", new Object[] {});
		}
		return result;
	}

	/**
	 * doubleの値の設定サポート.
	 * 
	 * @param object
	 * @param key
	 * @param val
	 * @return true:成功 false:失敗
	 */
	public static boolean setDouble(Object object, String key, double val) {
		if (hasDouble(object, getField(object, key)))
			return setDouble(object, getField(object, key), val);
		else if (hasDouble(object, getDeclaredField(object, key)))
			return setDouble(object, getDeclaredField(object, key), val);
		return false;
	}

	/**
	 * Doubleの取得サポート.
	 * 
	 * @param clazz
	 * @param field
	 * @return doubleの値 (失敗時は0)
	 */
	public static double getDouble(Class clazz, Field field) {
		// 0 doubles as the failure value, so a stored 0.0 cannot be told apart from a failed read.
		double val = 0;
		try {
			val = field.getDouble(clazz);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilDoubleSupport.class, "getDouble",
					"failed to get int", new Object[] {});
		}
		return val;
	}

	/**
	 * doubleをフィールドから取り出す.
	 * 
	 * @param clazz
	 * @param key
	 * @return doubleの値 (失敗時は0)
	 */
	public static double getDouble(Class clazz, String key) {
		double val = 0;
		if (hasField(clazz, key)) {
			val = getDouble(clazz, getField(clazz, key));
		} else if (hasDeclaredField(clazz, key)) {
			// This fallback is reached only for fields that are not public. Those become readable
			// through the accessible flag set by getDeclaredField.
			val = getDouble(clazz, getDeclaredField(clazz, key));
		}
		return val;
	}

	/**
	 * doubleをフィールドから取り出す.
	 * 
	 * @param object
	 * @param field
	 * @return doubleの値 (失敗時は0)
	 */
	public static double getDouble(Object object, Field field) {
		double val = 0;
		try {
			val = field.getDouble(object);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(ClassUtilDoubleSupport.class, "getDouble",
					"failed to get int", new Object[] {});
		}
		return val;
	}

	/**
	 * doubleをフィールドから取り出す.
	 * 
	 * @param object
	 * @param key
	 * @return doubleの値 (失敗時は0)
	 */
	public static double getDouble(Object object, String key) {
		double val = 0;
		if (hasField(object, key)) {
			val = getDouble(object, getField(object, key));
		} else if (hasDeclaredField(object, key)) {
			val = getDouble(object, getDeclaredField(object, key));
		}
		return val;
	}
}
