package jp.co.zallavik.android;

/**
 * クラス関連支援を提供する。
 */
public class ClassUtilCallSupport extends ClassUtilDeclaredMethodSupport {

    /**
     * メソッドの実行。
     * @param clazz クラス
     * @param m メソッド
     * @return 戻り値
     */
    public static Object call(Class clazz, String m) {
        Object result = null;
        // Public methods, including inherited ones, are tried before declared ones. Calls pass a
        // null receiver, so only static methods apply.
        if (hasMethod(clazz, m)) {
            result = MethodUtil.invoke(getMethod(clazz, m), null, (Object[])null);
        } else if (hasDeclaredMethod(clazz, m)) {
            result = MethodUtil.invoke(getDeclaredMethod(clazz, m), null, (Object[])null);
        } else {
            Logger.error(ClassUtilCallSupport.class, "call", "failed to call [1].");
        }
        return result;
    }
    
    /**
     * メソッドの実行。
     * @param clazz クラス
     * @param m メソッド
     * @param clazzes クラス
     * @param params パラメータ
     * @return 戻り値
     */
    public static Object call(Class clazz, String m, Class[] clazzes, Object... params) {
        Object result = null;
        if (hasMethod(clazz, m, clazzes)) {
            result = MethodUtil.invoke(getMethod(clazz, m, clazzes), null, params);
        } else if (hasDeclaredMethod(clazz, m, clazzes)) {
            result = MethodUtil.invoke(getDeclaredMethod(clazz, m, clazzes), null, params);
        } else {
            Logger.error(ClassUtilCallSupport.class, "call", "failed to call [2].");
        }
        return result;
    }
    
    /**
     * メソッドの実行。
     * @param clazz クラス
     * @param m メソッド
     * @param params パラメータ
     * @return 戻り値
     */
    public static Object call(Class clazz, String m, Object... params) {
        // Parameter types are worked out from the runtime classes of params, so primitive-typed
        // signatures may not match.
        return call(clazz, m, getClasses(params), params);
    }
    
    /**
     * メソッドの実行。
     * @param targets クラス
     * @param m メソッド
     */
    public static void call(Class[] targets, String m) {
        // Each target is called on its own; failures are only logged and results are discarded.
        for (Class clazz : targets) {
            call(clazz, m);
        }
    }
    
    /**
     * メソッドの実行。
     * @param targets クラス
     * @param m メソッド
     * @param clazzes クラス
     * @param params パラメータ
     */
    public static void call(Class[] targets, String m, Class[] clazzes, Object... params) {
        for (Class clazz : targets) {
        	call(clazz, m, clazzes, params);
        }
    }
    
    /**
     * メソッドの実行。
     * @param targets クラス
     * @param m メソッド
     * @param params パラメータ
     */
    public static void call(Class[] targets, String m, Object... params) {
        for (Class clazz : targets) {
        	call(clazz, m, params);
        }
    }

    /**
     * メソッドの実行。
     * @param object インスタンス
     * @param m メソッド
     * @return 戻り値
     */
    public static Object call(Object object, String m) {
        Object result = null;
        // The lookup is the same as for classes, but the object is passed as the receiver.
        if (hasMethod(object, m)) {
            result = MethodUtil.invoke(getMethod(object, m), object, (Object[])null);
        } else if (hasDeclaredMethod(object, m)) {
            result = MethodUtil.invoke(getDeclaredMethod(object, m), object, (Object[])null);
        } else {
            Logger.error(ClassUtilCallSupport.class, "call", "failed to call [3].");
        }
        return result;
    }
    
    /**
     * メソッドの実行。
     * @param object インスタンス
     * @param m メソッド
     * @param clazzes クラス
     * @param params パラメータ
     * @return 戻り値
     */
    public static Object call(Object object, String m, Class[] clazzes, Object... params) {
    	Object result = null;
        if (hasMethod(object, m, clazzes)) {
            result = MethodUtil.invoke(getMethod(object, m, clazzes), object, params);
        } else if (hasDeclaredMethod(object, m, clazzes)) {
            result = MethodUtil.invoke(getDeclaredMethod(object, m, clazzes), object, params);
        } else {
            Logger.error(ClassUtilCallSupport.class, "call", "failed to call [4].");
        }
        return result;
    }
    
    /**
     * メソッドの実行。
     * @param object インスタンス
     * @param m メソッド
     * @param params パラメータ
     * @return 戻り値
     */
    public static Object call(Object object, String m, Object... params) {
        // Argument types are inferred from params as in the class form.
        return call(object, m, ClassUtil.getClasses(params), params);
    }

    /**
     * メソッドの実行。
     * @param targets インスタンス
     * @param m メソッド
     */
    public static void call(Object[] targets, String m) {
        for (Object target : targets) {
            call(target, m);
        }
    }
    
    /**
     * メソッドの実行。
     * @param targets インスタンス
     * @param m メソッド
     * @param clazzes クラス
     * @param params パラメータ
     */
    public static void call(Object[] targets, String m, Class[] clazzes, Object... params) {
        for (Object target : targets) {
        	call(target, m, clazzes, params);
        }
    }
    
    /**
     * メソッドの実行。
     * @param targets インスタンス
     * @param m メソッド
     * @param params パラメータ
     */
    public static void call(Object[] targets, String m, Object... params) {
        for (Object target : targets) {
        	call(target, m, params);
        }
    }
    
}
