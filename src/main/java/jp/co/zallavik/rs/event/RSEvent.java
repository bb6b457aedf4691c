package jp.co.zallavik.rs.event;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSEvent
 * <p/>
 * {@link RightSegment}のDSP送信用イベント情報をサーバに送信するクラス
 */
public class RSEvent extends RSEventInThreadSupport {

    // RESERVED KEY WORD ====================================================================
    private static final String RESERVED_PREFIX = "__";

    /**
     * 予約語の利用に対して警告
     *
     * @param eventId イベントID
     */
    protected static void warnIfReserved(String eventId) {
        // Only warns; the reserved-looking eventId is still sent unchanged.
        if (eventId.startsWith(RESERVED_PREFIX)) {
            Logger.warn(String.format("Avoid using reserved prefix for eventId: %s", eventId));
        }
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId) {
        HashMapEX param = new HashMapEX();
        param.set("eventid", eventId);
        return sendEvent(param);
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, boolean param) {
        // A boolean is sent as the string "1" or "0", e.g. true gives "1".
        return sendEvent(eventId, String.valueOf(EventParameterCoordinator.coordinate(param)));
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, int param) {
        return sendEvent(eventId, String.valueOf(param));
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, String param) {
        HashMapEX hash = new HashMapEX();
        hash.set("eventid", eventId);
        hash.set("params", param);
        return sendEvent(hash);
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, String[] param) {
        // A null array throws NullPointerException in Arrays.asList before anything is queued.
        return sendEvent(eventId, Arrays.asList(param));
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, List<?> param) {
        HashMapEX hash = new HashMapEX();
        hash.set("eventid", eventId);
        // The "json" flag tells the receiver how to parse params: "arr" for arrays, "obj" for
        // objects.
        hash.set("params", EventParameterCoordinator.coordinate(param) + "");
        hash.set("json", "arr");
        return sendEvent(hash);
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEvent(String eventId, Map<String, ?> param) {
        HashMapEX hash = new HashMapEX();
        hash.set("eventid", eventId);
        hash.set("params", EventParameterCoordinator.coordinate(param) + "");
        hash.set("json", "obj");
        return sendEvent(hash);
    }

    /**
     * イベント情報を送信
     *
     * @param eventId イベントID
     * @param param   イベントに紐づくパラメータ
     * @return 送信に成功したか
     */
    public static boolean sendEventJSON(String eventId, String param) {
        HashMapEX hash = new HashMapEX();
        boolean ret;
        hash.set("eventid", eventId);
        try {
            // The text is tried as an object first; only when that fails to parse is it tried as
            // an array.
            hash.set("params", EventParameterCoordinator.coordinate(new JSONObject(param)) + "");
            hash.set("json", "obj");
            ret = sendEvent(hash);
        } catch (JSONException ignore) {
            try {
                hash.set("params", EventParameterCoordinator.coordinate(new JSONArray(param)) + "");
                hash.set("json", "arr");
                ret = sendEvent(hash);
            } catch (JSONException ignore2) {
                // Text that is neither a JSON object nor array is the only case returning false;
                // nothing is sent then.
                ret = false;
            }
        }
        return ret;
    }
}
