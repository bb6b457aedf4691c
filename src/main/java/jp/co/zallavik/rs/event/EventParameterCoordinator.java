/*
 * Turns arbitrary parameter values into a tree built only from org.json types, strings, numbers
 * and JSONObject.NULL before they are serialized into an event. The public coordinate overloads
 * each build a new JSONObject or JSONArray and pass every element through wrap, which picks the
 * overload for the element's type and so recurses into nested maps, collections, arrays and JSON
 * values. Booleans become 1 or 0, wrapper numbers and characters pass through, and anything else
 * becomes its toString().
 */
package jp.co.zallavik.rs.event;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventParameterCoordinator
 * <p/>
 * イベントパラメータとしての変数の状態を、JSONに準拠した状態に正規化するクラス。
 * JSONObjectで利用可能な以下の形式のみ対応する。
 *
 * <ul>
 * <li>JSONObject</li>
 * <li>JSONArray</li>
 * <li>Map</li>
 * <li>Collection</li>
 * <li>Array</li>
 * <li>Wrapper型の大部分</li>
 * <li>boolean (通常のboolean型 = int型)</li>
 * </ul>
 */
public class EventParameterCoordinator {

    /**
     * boolean変数の値域の正規化。
     *
     * @param target 正規化する変数
     * @return 正規化された値
     */
    public static int coordinate(boolean target) {
        // Booleans leave as numbers, so {"flag": true} is sent as {"flag":1}.
        return (target) ? 1 : 0;
    }

    /**
     * JSONObjectの値域の正規化。
     *
     * @param target 正規化するJSONObject
     * @return 正規化されたJSONObject。正規化できなかった場合はnull
     */
    public static JSONObject coordinate(JSONObject target) {
        JSONObject result;
        try {
            // Reparsing the serialized text gives a fresh object to rewrite in place, leaving the
            // caller's JSONObject untouched.
            result = new JSONObject(target.toString());
            Iterator<String> iterator = result.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Overwriting an existing key keeps the key set unchanged during the walk.
                result.put(key, wrap(result.get(key)));
            }
        } catch (JSONException ignore) {
            // A JSONException, for example from a NaN or infinite Double rejected by put, makes
            // the whole result null rather than a partial object.
            result = null;
        }
        return result;
    }

    /**
     * Mapの値域の正規化。
     *
     * @param target 正規化するMap
     * @return 正規化されたJSONObject。正規化できなかった場合はnull
     */
    public static JSONObject coordinate(Map<?, ?> target) {
        JSONObject result;
        try {
            result = new JSONObject();
            for (Map.Entry<?, ?> entry : target.entrySet()) {
                // Keys become strings through toString, so an Integer key 5 is stored as "5".
                result.put(entry.getKey().toString(), wrap(entry.getValue()));
            }
        } catch (JSONException ignore) {
            result = null;
        }
        return result;
    }

    /**
     * JSONArrayの値域の正規化。
     *
     * @param target 正規化するJSONArray
     * @return 正規化されたJSONArray。正規化できなかった場合はnull
     */
    public static JSONArray coordinate(JSONArray target) {
        JSONArray result;
        try {
            result = new JSONArray(target.toString());
            int length = result.length();
            for (int i = 0; i < length; i++) {
                // put(i, ...) replaces the element at the same index, so the array keeps its
                // length and order.
                result.put(i, wrap(result.get(i)));
            }
        } catch (JSONException ignore) {
            result = null;
        }
        return result;
    }

    /**
     * Collectionの値域の正規化。
     *
     * @param target 正規化するCollection
     * @return 正規化されたJSONArray
     */
    public static JSONArray coordinate(Collection<?> target) {
        JSONArray result = new JSONArray();
        for (Object obj : target) {
            // JSONArray.put(Object) declares no JSONException, so this overload needs no catch and
            // does not return null.
            result.put(wrap(obj));
        }
        return result;
    }

    /**
     * Arrayの値域の正規化。
     *
     * @param target 正規化するArray
     * @return 正規化されたJSONArray。正規化できなかった場合はnull
     */
    private static JSONArray coordinate(Object target) {
        JSONArray result;
        Class currentClass = target.getClass();
        // wrap only calls this after its own isArray check, so the null branch is not reached from
        // wrap.
        if (!currentClass.isArray()) {
            result = null;
        } else {
            result = new JSONArray();
            int length = Array.getLength(target);
            for (int i = 0; i < length; i++) {
                // Array.get boxes primitive elements, so an int[] {1, 2} yields Integers that wrap
                // passes through unchanged, giving [1,2].
                result.put(wrap(Array.get(target, i)));
            }
        }
        return result;
    }

    /**
     * 変数の型を判定しアプリケーション共通の構造で表現された値を、イベントパラメータとしての値に変換する
     *
     * @param target イベントパラメータに変換する変数
     * @return 変換された変数
     */
    private static Object wrap(Object target) {
        // Both Java null and JSONObject.NULL map to JSONObject.NULL, so the key stays present and
        // serializes as null.
        if ((target == null) || (target.equals(JSONObject.NULL))) {
            target = JSONObject.NULL;
        } else if (target instanceof JSONObject) {
            target = coordinate((JSONObject) target);
        } else if (target instanceof Map) {
            target = coordinate((Map) target);
        } else if (target instanceof JSONArray) {
            target = coordinate((JSONArray) target);
        } else if (target instanceof Collection) {
            target = coordinate((Collection) target);
        } else if (target.getClass().isArray()) {
            target = coordinate(target);
        } else if (target instanceof Boolean) {
            target = coordinate(((Boolean) target).booleanValue());
        } else if (!isWrapperType(target)) {
            // Anything not matched above, such as a String, an enum or a custom object, is
            // replaced by its toString() text.
            target = target.toString();
        }

        return target;
    }

    /**
     * 変数がWrapper型の大部分であるかを判定する。
     * (Wrapper型の内、Voidは、値域も定義も異なるため除外)
     *
     * @param target 判定する変数
     * @return Wrapper型であればtrue, そうでなければfalse
     */
    private static boolean isWrapperType(Object target) {
        return (target instanceof Boolean) ||
                (target instanceof Byte) ||
                (target instanceof Character) ||
                (target instanceof Short) ||
                (target instanceof Integer) ||
                (target instanceof Long) ||
                (target instanceof Float) ||
                (target instanceof Double);
    }
}
