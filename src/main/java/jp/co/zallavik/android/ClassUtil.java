/*
 * Finds classes by name through reflection, builds the app's R class name from a context, looks up
 * public member classes and lists public field names. Name lookups try the plain name, then a
 * fixed library package, then the app's package; each try probes with hasClass before loading
 * again with forName. Misses are logged and give null rather than throwing.
 */
package jp.co.zallavik.android;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * クラス関連支援を提供する。
 */
public class ClassUtil extends ClassUtilConstructorSupport {

    /**
     * ResourceIDクラスを取得する。
     * @param context コンテキスト
     * @return クラス情報
     */
    public static Class getR(Context context) {
        // Example: package name com.example.app gives "com.example.app.R", which getClass then
        // resolves through its prefixed fallbacks if needed.
        return getClass(String.format("%s.R", context.getPackageName()));
    }
    
    /**
     * 内部クラスを取得する。
     * @param name クラス名
     * @param clazz ベースクラス
     * @return クラス情報
     */
    protected static Class getInnerClass(String name, Class clazz) {
        Class result = null;
        if (clazz == null) {
            Logger.error(ClassUtil.class, "getInnerClass", "clazz is null.");
        } else {
            // getClasses lists public member classes, inherited ones included; the first with an
            // equal simple name wins.
            for (Class cls : clazz.getClasses()) {
                if (cls.getSimpleName().equals(name)) {
                    result = cls;
                    break;
                }
            }
            if (result == null) {
                Logger.error(ClassUtil.class, "getInnerClass", "class '%s' is not found.", name);
            }
        }
        return result;
    }
    
    /**
     * 内部クラスが存在するか否かを判定する。
     * @param name クラス名
     * @param clazz ベースクラス
     * @return true:成功, false:失敗
     */
    protected static boolean hasInnerClass(String name, Class clazz) {
        boolean result = false;
        // A null name or class gives false, with no log, unlike getInnerClass.
        if (name == null || clazz == null) {
        } else {
            for (Class cls : clazz.getClasses()) {
                if (cls.getSimpleName().equals(name)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * クラスを返す。
     * @param name クラス名
     * @return クラス情報
     */
    public static Class forName(String name) {
        Class result = null;
        try {
            // Any Exception, such as ClassNotFoundException, is printed and leaves result null for
            // the log below.
            result = Class.forName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (result == null) {
            Logger.error(ClassUtil.class, "getClass", "class name '%s' is not exist.", name);
        }
        return result;
    }
    
    /**
     * クラスを返す。
     * @param name クラス名
     * @return クラス情報
     */
    public static Class getClass(String name) {
        Class result = null;

        // An exact name wins over both prefixed forms: Foo is tried as "Foo", then
        // "net.miniy.android.Foo", then the app package plus ".Foo".
        if (hasClass(name)) {
            result = forName(name);
        } else {
            String fullName = String.format("net.miniy.android.%s", name);
            if (hasClass(fullName)) {
                result = forName(fullName);
            } else {
                // The third try takes the package name from PackageManagerUtil, not from a
                // passed-in context.
                fullName = String.format("%s.%s", PackageManagerUtil.getPackageName(), name);
                if (hasClass(fullName)) {
                    result = forName(fullName);
                } else {
                    Logger.error(ClassUtil.class, "getClass", "no such class '%s'.", name);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 指定された名称のクラスが存在するか否かを判定する。
     * @param name クラス名
     * @return true:成功, false:失敗
     */
    public static boolean hasClass(String name) {
        boolean result = false;
        try {
            Class.forName(name);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * 指定された名称のクラスが存在するか否かを判定する。
     * @param name クラス名
     * @param context コンテキスト
     * @return true:成功, false:失敗
     */
    public static boolean hasClass(String name, Context context) {
        // Tries the bare name first and adds the context's package as a prefix only when that
        // fails.
        return !hasClass(name) ? hasClass(String.format("%s.%s", context.getPackageName(), name)) : true;
    }
    
    /**
     * キーを取得する。
     * @param clazz クラス
     * @return リスト
     */
    public static String[] fetchKey(Class clazz) {
        List<String> attrs = new ArrayList<String>();
        Field[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Field.toString gives modifiers, type and qualified name, e.g. "public static final
            // int com.example.R$id.button"; splitting on dots leaves the field name "button" last.
            String[] buf = StringUtil.preg_split("[.]", fields[i].toString());
            if (buf.length >= 1) {
                attrs.add(buf[buf.length - 1]);
            }
        }
        return attrs.toArray(new String[0]);
    }
    
    /**
     * キーを取得する。
     * @param clazz クラス
     * @param regexp 取得パターン
     * @return リスト
     */
    public static String[] fetchKey(Class clazz, String regexp) {
        List<String> attrs = new ArrayList<String>();
        // Collects every public field name first, then keeps only those StringUtil.preg_match
        // accepts for regexp.
        String[] temps = ClassUtil.fetchKey(clazz);
        for (String temp : temps) {
            if (StringUtil.preg_match(regexp, temp)) {
                attrs.add(temp);
            }
        }
        return attrs.toArray(new String[0]);
    }
    
}
