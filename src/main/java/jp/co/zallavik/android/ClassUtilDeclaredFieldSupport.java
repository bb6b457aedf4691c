package jp.co.zallavik.android;

import java.lang.reflect.Field;

/**
 * 
 * クラスのメンバの宣言,設定,取得サポートクラス.
 *<P>
 *getDeclaredField,setDeclaredInt,...の拡張サポート.
 *FieldやMethodなどの取得時にAccessibleも自動的にtrueとなり,privateなメンバー
 *にもアクセスできるサポート.
 *</P>
 */

public class ClassUtilDeclaredFieldSupport extends ClassUtilFieldSupport {

	/**
	 * 指定メンバの取得サポート.
	 * @param clazz
	 * @param key
	 * @return 見つかったメンバ
	 */
	public static Field getDeclaredField(Class clazz, String key) {
		Field field = null;
		try {
			// Class.getDeclaredField only sees fields declared on this exact class, of any access,
			// and never inherited ones. A missing name throws NoSuchFieldException, which is
			// logged and turned into a null return.
			field = clazz.getDeclaredField(key);
		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.error(
					ClassUtilDeclaredFieldSupport.class,
					"getDeclaredField",
					"no such field '%s'.",
					new Object[] {
							key						
					}
			);
			return field;
		}
		
		//nullの可能性有 (本来は例外を投げるが代わりにnullを返す)
		if (field == null) {
			Logger.error(
					ClassUtilDeclaredFieldSupport.class,
					"getDeclaredField",
					"no such field '%s'.",
					new Object[] {
							key						
					}
			);
		}
		else {
			// Accessibility is raised here, so callers can read and write private fields without
			// their own setAccessible call.
			field.setAccessible(true);
		}
		
	    return field;
	}

	
	/**
	 * 指定メンバの取得サポート.
	 * @param object
	 * @param key
	 * @return 見つかったメンバ
	 */
	public static Field getDeclaredField(Object object, String key) {
	    // A null object throws NullPointerException here; it is not handled the way null is in the
	    // Method helpers.
	    return getDeclaredField(object.getClass(), key);
	}

	
	/**
	 * 指定メンバの存在確認サポート.
	 * @param clazz
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredField(Class clazz, String key) {
		boolean result = false;
		try {
			// Never logs, so it can be used as a quiet probe before getDeclaredField, which logs
			// when the field is missing.
			result = (clazz.getDeclaredField(key) != null);
		}
		catch (Exception e) {
		}
	    return result;
	}

	
	/**
	 * 指定メンバの存在確認サポート.
	 * @param object
	 * @param key
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredField(Object object, String key) {
	    return hasDeclaredField(object.getClass(), key);
	}
}
