package jp.co.zallavik.android;

import java.lang.reflect.Method;

/**
 * Declared-method helpers. Lookups see only methods declared on the given class, of any access,
 * and not inherited ones. Every Method returned has already been made accessible.
 */
public class ClassUtilDeclaredMethodSupport extends ClassUtilMethodSupport {

	/**
	 * 引数無しのメソッドの取得サポート.
	 * @param clazz メソッドが存在するクラス
	 * @param methodName 呼び出すメソッド名
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Class clazz, String methodName) {
		Method method = null;
		//パラメーター無しのメソッド
		if (!hasDeclaredMethod(clazz, methodName)) {
			Logger.error(
					ClassUtilDeclaredMethodSupport.class,
					"getDeclaredMethod",
					"method is not exist.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	//メソッド名を与え,メソッドを取得
		    	method = clazz.getDeclaredMethod(methodName, (Class[]) null);
		    	method.setAccessible(true);
		    }
		    catch(Exception e) {
		    }
	    }
	    return method;
	}

	
	/**
	 * パラメータの型を指定したメソッドの取得サポート.
	 * @param clazz メソッドが存在するクラス
	 * @param methodName 呼び出すメソッド名
	 * @param classes パラメータの型の配列
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Class clazz, String methodName, Class[] classes) {
		Method method = null;
		// When this check is false, null is returned after a log line, so callers must null-check
		// the result.
		if (!hasDeclaredMethod(clazz, methodName, classes)) {
			Logger.error(
					ClassUtilDeclaredMethodSupport.class,
					"getDeclaredMethod",
					"method is not exist.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	//メソッド名,パラメーターの型を与え,メソッドを取得
		    	method = clazz.getDeclaredMethod(methodName, classes);
		    	method.setAccessible(true);
		    }
		    catch(Exception e) {
		    }
	    }
	    return method;
	}

	
	/**
	 * パラメータのセットを行う汎用メソッド実行補助メソッド.
	 * @param clazz メソッドが存在するクラス
	 * @param methodName 呼び出すメソッド名
	 * @param params パラメータを動的に解析し対応しているメソッドを取得する
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Class clazz, String methodName, Object ... params) {
		// getClasses drops null arguments and maps wrappers to primitives. So (1, null) looks for
		// (int) and not (int, Object), and a method that takes Integer will not match.
		return getDeclaredMethod(clazz, methodName, getClasses(params));
	}

	
	/**
	 * 引数無しのメソッドの取得サポート
	 * @param object メソッドが存在するオブジェクト.ClassでなくオブジェクトからClass
	 * @param methodName 呼び出すメソッド名
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Object object, String methodName) {
		return getDeclaredMethod(object.getClass(), methodName);
	}

	
	/**
	 * パラメータの型を指定したメソッドの取得サポート.
	 * @param object メソッドが存在するオブジェクト
	 * @param methodName 呼び出すメソッド名
	 * @param classes パラメータの型の配列
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Object object, String methodName, Class[] classes) {
		return getDeclaredMethod(object.getClass(), methodName, classes);
	}

	
	/**
	 * パラメータのセットを行う汎用メソッド実行補助メソッド.
	 * @param object メソッドが存在するオブジェクト
	 * @param methodName 呼び出すメソッド名
	 * @param params パラメータを動的に解析し対応しているメソッドを取得する
	 * @return 取得したMethod
	 */
	public static Method getDeclaredMethod(Object object, String methodName, Object ... params) {
		return getDeclaredMethod(object, methodName, getClasses(params));
	}

	
	/**
	 * 指定クラスの指定メソッドの存在確認
	 * @param clazz クラス名
	 * @param methodName メソッド名
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Class clazz, String methodName) {
		boolean result = false;
		if (clazz == null) {
			Logger.error(
					ClassUtilDeclaredMethodSupport.class,
					"hasDeclaredMethod",
					"clazz is null.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	// setAccessible is applied even though this is only a probe, so a check leaves the
		    	// Method accessible as a side effect. A missing method throws and the result stays
		    	// false.
		    	Method method = clazz.getDeclaredMethod(methodName, (Class[]) null);
		    	method.setAccessible(true);
		    	result = (method != null);
		    }
		    catch(Exception e) {
		    }
	    }
	    return result;
	}

	
	/**
	 * 指定クラスの指定メソッドの存在確認
	 * @param clazz
	 * @param methodName
	 * @param classes
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Class clazz, String methodName, Class[] classes) {
		boolean result = false;
		if (clazz == null) {
			Logger.error(
					ClassUtilDeclaredMethodSupport.class,
					"hasDeclaredMethod",
					"clazz is null.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	Method method = clazz.getDeclaredMethod(methodName, classes);
		    	method.setAccessible(true);
		    	result = (method != null);
		    }
		    catch(Exception e) {
			    // Unlike the no-argument overload, a miss here prints a stack trace. So calling
			    // getDeclaredMethod for a missing method prints one trace and one log line.
			    e.printStackTrace();
		    }
	    }
	    return result;
	}

	
	/**
	 * 指定クラスの指定メソッドの存在確認
	 * @param clazz
	 * @param methodName
	 * @param params
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Class clazz, String methodName, Object ... params) {
		return hasDeclaredMethod(clazz, methodName, getClasses(params));
	}

	
	/**
	 * 指定オブジェクトを持つクラスの指定メソッドの存在確認
	 * @param object オブジェクト名
	 * @param methodName メソッド名
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Object object, String methodName) {
		// A null object throws NullPointerException here, while hasMethod(Object, ...) returns
		// false for null.
		return hasDeclaredMethod(object.getClass(), methodName);
	}

	
	/**
	 * 指定オブジェクトを持つクラスの指定メソッドの存在確認
	 * @param object
	 * @param methodName
	 * @param classes
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Object object, String methodName, Class[] classes) {
		return hasDeclaredMethod(object.getClass(), methodName, classes);
	}

	
	/**
	 * 指定オブジェクトを持つクラスの指定メソッドの存在確認
	 * @param object
	 * @param methodName
	 * @param params
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasDeclaredMethod(Object object, String methodName, Object ... params) {
		return hasDeclaredMethod(object, methodName, getClasses(params));
	}
}
