/*
 * Turns a '#'-prefixed parameter value into a SHA-1 of other stored parameters.
 */
package jp.co.zallavik.rs;

import jp.co.zallavik.android.Hash;

public class RSHashSupport extends RSParameterSupport {
    private static final String HASH_KEY = "YOUR_HASH_KEY";

    protected static String getHashVal(String paramVal) {
        // separate Hash String
        String[] vals = paramVal.substring(1).split("\\+");

        String param_str = "";
        for (String key : vals) {
            // convert to value
            String tmp = getParam(key) != null ? getParam(key):"";

            // add Hash Key
            tmp += HASH_KEY;

            // concat
            param_str += tmp;
        }

        // sha1 hash
        return Hash.sha1String(param_str);
    }
}
