/*
 * Reads the "__adtdp_uid__" query parameter from a deep-link Uri and, only when it is non-empty,
 * hands the encoded query, that uid and any "__optout__" value to the background CIM sender; a Uri
 * without a uid sends nothing and still returns true.
 */
package jp.co.zallavik.rs.cim;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * RSCim
 * <p/>
 * {@link RightSegment}のCookie ID Mapping(CIM)情報のサーバ送信を行うクラス
 */
public class RSCim extends RSCimInThreadSupport {

    // KEY NAME =============================================================================
    private static final String KEY_UID = "__adtdp_uid__";
    private static final String KEY_OPTOUT = "__optout__";

    /**
     * CIM情報を送信(UrlSchemeなどから)
     *
     * @param uri UrlSchemeなどから受け取ったUri
     * @return 送信に成功したか
     */
    public static boolean sendCookieIdMappingIfNeed(@NonNull Uri uri) {
        final String uid = uri.getQueryParameter(KEY_UID);
        boolean ret = true;
        if (!TextUtils.isEmpty(uid)) {
            // sendCookieIdMapping queues the post on RightSegmentSDK.execute and returns true at
            // once, so true here means queued, not delivered.
            ret = sendCookieIdMapping(uri.getEncodedQuery(), uid, uri.getQueryParameter(KEY_OPTOUT));
        }
        return ret;
    }
}
