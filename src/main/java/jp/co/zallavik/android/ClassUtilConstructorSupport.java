package jp.co.zallavik.android;

import java.lang.reflect.Constructor;

/**
 * クラス関連支援を提供する。
 */
public class ClassUtilConstructorSupport extends ClassUtilObjectSupport {
    
    /**
     * インスタンスの生成。
     * @param clazz クラス
     * @param params パラメータ
     * @return インスタンス
     */
    public static Object newInstance(Class clazz, Object... params) {
    	// The constructor is matched from the runtime classes of params; if none is found,
    	// getConstructor returns null and creation fails.
    	return newInstance(getConstructor(clazz, getClasses(params)), params);
    }
    
    /**
     * インスタンスの生成。
     * @param clazz クラス
     * @param clazzes クラス
     * @param params パラメータ
     * @return インスタンス
     */
    public static Object newInstance(Class clazz, Class[] clazzes, Object... params) {
        return newInstance(getConstructor(clazz, clazzes), params);
    }
    
    /**
     * インスタンスの生成。
     * @param constructor コンストラクタ
     * @return インスタンス
     */
    public static Object newInstance(Constructor constructor) {
        Object result = null;
        try {
            // Every failure, including a null constructor, is logged and gives null.
            result = constructor.newInstance();
        } catch (Exception e) {
            Logger.error(ClassUtilConstructorSupport.class, "newInstance", "failed to create an instance: %s", e);
        }
        return result;
    }
    
    /**
     * インスタンスの生成。
     * @param constructor コンストラクタ
     * @param params パラメータ
     * @return インスタンス
     */
    public static Object newInstance(Constructor constructor, Object... params) {
        Object result = null;
        try {
            // Exceptions thrown by the constructor are logged and the result is null.
            result = constructor.newInstance(params);
        } catch (Exception e) {
            Logger.error(ClassUtilConstructorSupport.class, "newInstance", "failed to create an instance: %s", e);
        }
        return result;
    }
    
    /**
     * コンストラクタの取得。
     * @param clazz クラス
     * @return コンストラクタ
     */
    public static Constructor getConstructor(Class clazz) {
        Constructor result = null;
        try {
            // Only the public no-argument constructor is found.
            result = clazz.getConstructor();
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * コンストラクタの取得。
     * @param clazz クラス
     * @param params パラメータ
     * @return コンストラクタ
     */
    public static Constructor getConstructor(Class clazz, Object... params) {
        Constructor result = null;
        try {
            // getClasses is applied to params, so any Class objects passed in are treated as
            // values and their own runtime type is used.
            result = clazz.getConstructor(getClasses(params));
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * コンストラクタの取得。
     * @param clazz クラス
     * @param clazzes クラス
     * @return コンストラクタ
     */
    public static Constructor getConstructor(Class clazz, Class[] clazzes) {
        Constructor result = null;
        try {
            // Only public constructors are found; a missing one yields null.
            result = clazz.getConstructor(clazzes);
        } catch (Exception e) {
        }
        return result;
    }
    
}
