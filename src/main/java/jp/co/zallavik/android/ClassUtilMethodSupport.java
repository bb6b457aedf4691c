package jp.co.zallavik.android;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 
 * クラスのメソッドの宣言,設定,取得サポートクラス <P> 
 * getMethodの拡張サポート.
 * FieldやMethodなどのチェック行う
 * <P>
 *  
 * 
 */

public class ClassUtilMethodSupport extends ClassUtilDeclaredFieldSupport {
	
	/** Methodの存在確認サポート.
	 * @param clazz クラス
	 * @param methodName メソッド名
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Class clazz, String methodName) {
		boolean result = false;
		if (clazz == null) {
			Logger.error(
					ClassUtilMethodSupport.class,
					"hasMethod",
					"clazz is null.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	// getMethod sees only public methods, including inherited ones. The result is not
		    	// made accessible, unlike the declared variant.
		    	result = (clazz.getMethod(methodName, (Class[])null) != null);
		    }
		    catch(Exception e) {
		    }
	    }
	    return result;
	}
	
	/**
	 * Methodの存在確認サポート.
	 * @param clazz クラス名
	 * @param methodName メソッド名
	 * @param classes Classパラメータの配列
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Class clazz, String methodName, Class[] classes) {
		boolean result = false;
		if (clazz == null) {
			Logger.error(
					ClassUtilMethodSupport.class,
					"hasMethod",
					"clazz is null.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	if (clazz.getMethod(methodName, classes) != null) {
		    		result = true;
		    	}
		    }
		    catch(Exception e) {
		    }
	    }
	    return result;
	}
	

	/**
	 * Methodの存在確認サポート.
	 * @param clazz クラス名
	 * @param methodName メソッド名
	 * @param params メソッドのパラメータ
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Class clazz, String methodName, Object[] params) {
		return hasMethod(clazz, methodName, getClasses(params));
	}

	
	/**
	 * Methodの存在確認サポート.
	 * @param object オブジェクト
	 * @param methodName メソッド名
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Object object, String methodName) {
		// Null objects give false here, not an exception.
		return (object == null) ? false : hasMethod(object.getClass(), methodName);
	}
	
	/**
	 * Methodの存在確認サポート.
	 * @param object オブジェクト
	 * @param methodName メソッド名
	 * @param classes Classパラメータの配列
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Object object, String methodName, Class[] classes) {
		return (object == null) ? false : hasMethod(object.getClass(), methodName, classes);
	}
	

	/**
	 * Methodの存在確認サポート.
	 * @param object オブジェクト
	 * @param methodName メソッド名
	 * @param params メソッドのパラメータ
	 * @return true:存在する false:存在しない
	 */
	public static boolean hasMethod(Object object, String methodName, Object[] params) {
		return hasMethod(object, methodName, getClasses(params));
	}

	
	/**
	 * Method取得サポート.
	 * 
	 * @param clazz
	 * @param methodName
	 * @return 取得したMethodのインスタンス
	 */
	public static Method getMethod(Class clazz, String methodName) {
		Method method = null;
		// When the method is missing, null is returned after logging; no exception escapes.
		if (!hasMethod(clazz, methodName)) {
			Logger.error(
					ClassUtilMethodSupport.class,
					"getMethod",
					"method is not exist.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	method = clazz.getMethod(methodName, (Class[])null);
		    }
		    catch(Exception e) {
		    }
	    }
	    return method;
	}

	
	/**
	 * Method取得サポート.
	 * 
	 * @param clazz
	 * @param methodName
	 * @param classes Class型の配列
	 * @return 取得したMethodのインスタンス
	 */
	public static Method getMethod(Class clazz, String methodName, Class[] classes) {
		Method method = null;
		if (!hasMethod(clazz, methodName, classes)) {
			Logger.error(
					ClassUtilMethodSupport.class,
					"getMethod",
					"method is not exist.",
					new Object[] {
					}
			);
		}
		else {
		    try {
		    	method = clazz.getMethod(methodName, classes);
		    }
		    catch(Exception e) {
		    }
	    }
	    return method;
	}


	/**
	 * Methodの取得サポート.
	 * @param clazz
	 * @param methodName
	 * @param params Objectの配列
	 * @return Methodのインスタンス
	 */
	public static Method getMethod(Class clazz, String methodName, Object[] params) {
		return getMethod(clazz, methodName, getClasses(params));
	}

	
	/**
	 * Method取得サポート.
	 * @param object
	 * @param methodName
	 * @return Methodのインスタンス
	 */
	public static Method getMethod(Object object, String methodName) {
		return (object == null) ? null : getMethod(object.getClass(), methodName);
	}

	
	/**
	 * Method取得サポート.
	 * @param object
	 * @param methodName
	 * @param classes Class型の配列
	 * @return Methodのインスタンス
	 */
	public static Method getMethod(Object object, String methodName, Class[] classes) {
		return (object == null) ? null :getMethod(object.getClass(), methodName, classes);
	}


	/**
	 * Methodの取得サポート.
	 * @param object
	 * @param methodName
	 * @param params Objectの配列
	 * @return Methodのインスタンス
	 */
	public static Method getMethod(Object object, String methodName, Object[] params) {
		return getMethod(object, methodName, getClasses(params));
	}
	
	
	/**
	 * 引数の各オブジェクトから型を取得するサポート.
	 * ラッパー型はプリミティブ型に変換し,nullは除外する.
	 * @param params Objectの配列
	 * @return Classの配列
	 */
	protected static Class[] getClasses(Object ... params){
		// Built as a list because null entries are skipped, so the result can be shorter than
		// params. For example, (1, null, "a") gives [int.class, String.class].
		ArrayList <Class> classes = new ArrayList<Class>();
		int i; 
		// A null params array throws NullPointerException here. An empty one gives an empty array,
		// which matches a method with no arguments.
		for (i = 0; i < params.length; i++) {
			if (params[i] == null) {
				Logger.trace(
						ClassUtilMethodSupport.class,
						"buildParam", 
						"object index '%d' is null.",
						new Object[] {
								i
						}
				);
			}
			else {
				//Primitive変数以外はインスタンスから判定,
				if (params[i] instanceof Boolean) {
					// Wrapper types map to primitives so that methods declared with primitive
					// parameters match. Because of this, a method declared with Boolean or Integer
					// parameters can never be found through the Object... overloads.
					classes.add(boolean.class);
				}
				else if (params[i] instanceof Character) {
					classes.add(char.class);
				}
				else if (params[i] instanceof Byte) {
					classes.add(byte.class);
				}
				else if (params[i] instanceof Short) {
					classes.add(short.class);
				}
				else if (params[i] instanceof Integer) {
					classes.add(int.class);
				}
				else if (params[i] instanceof Long) {
					classes.add(long.class);
				}
				else if (params[i] instanceof Float) {
					classes.add(float.class);
				}
				else if (params[i] instanceof Double) {
					classes.add(double.class);
				}
				else if (params[i] instanceof Void) {
					classes.add(void.class);
				}
				else {
					// Uses the exact runtime class. getMethod matches parameter types exactly, so
					// a method declared with a supertype or interface parameter will not be found.
					classes.add(params[i].getClass());
				}
				Logger.trace(
						ClassUtilMethodSupport.class,
						"buildParam", 
						"object '%d' is class of '%s'.",
						new Object[] {
								i,
								params[i].getClass().getName(),
						}
				);
			}
		}
		return classes.toArray(new Class[0]);
	}
}
