package jp.co.zallavik.android;

import java.lang.reflect.Field;

/**
 * クラス,オブジェクト処理のサポートクラス <P>
 * フィールドにアサイン(代入)されたオブジェクトおよびオブジェクト名の取得 <P>
 * 
 * 
 */

public class ClassUtilObjectSupport extends ClassUtilIntegerSupport{

		
	/**
	 * Declaredのオブジェクトの存在チェック.
	 * @param clazz
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean has(Class clazz, String key) {
		// Checks that the field resolves and can be read with get. Because the Class object is
		// passed as the receiver, instance fields read this way fail, and only static ones give
		// true.
		if (hasField(clazz, key)) {
			return has(clazz, getField(clazz, key));
		} else if (hasDeclaredField(clazz, key)) {
			return has(clazz, getDeclaredField(clazz, key));
		}
		return false;
	}
	
	
	/**
	 * 変数名指定があるかをチェックする.
	 * @param object
	 * @param field
	 * @return True:成功 false:失敗
	 */
	public static boolean has(Object object, Field field) {
		boolean result = false;
		try {
			// Succeeds for fields of any type, primitives being boxed. A null value still counts
			// as present.
			field.get(object);
			result = true;
		}
		catch (Exception e) {}
		return result;
	}

	
	/**
	 * 指定オブジェクトの取得サポート
	 * クラスクラス,もしくはObjectを渡しフィールドを渡しフィールドの値を取り出す
	 * @param object
	 * @param field
	 * @return フィールドの値を取り出す
	 */
	public static Object get(Object object, Field field) {
		Object obj;
		try {
			obj = field.get(object);
		}
		catch (Exception e) {
			e.printStackTrace();
			// A failed read and a field holding null both give null.
			obj = null;
		}
		return obj;
	}

	
	/**
	 * 指定メンバのオブジェクト取得サポート
	 * @param object オブジェクトが持つメンバ
	 * @param key メンバ名
	 * @return メンバが持つ値をObjectで取得
	 */
	public static Object get(Object object, String key) {
		if (hasField(object, key)) {
			return get(object, getField(object, key));
		} 
		else if (hasDeclaredField(object, key)) {
			return get(object, getDeclaredField(object, key));
		} 
		else {
			Logger.error(
					ClassUtilObjectSupport.class,
					"get",
					"failed to get key '%s'.",
					new Object[] {
							key						
					}
			);
		}
		return null;
	}

	
	/**
	 * 指定メンバのオブジェクト設定サポート.
	 * @param object
	 * @param field
	 * @param value
	 * @return true :成功 false:失敗
	 */
	public static boolean set(Object object, Field field, Object value) {
		try {
			// A value of the wrong type, or a final field, makes the set fail; the exception is
			// caught and false is returned.
			field.set(object, value);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
