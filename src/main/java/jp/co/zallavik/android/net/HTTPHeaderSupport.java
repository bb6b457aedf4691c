/*
 * Reads Basic credentials from an Authorization header map. Both methods apply the same "Basic "
 * match and give null or false for an empty map, a missing header or another scheme.
 */
package jp.co.zallavik.android.net;

import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.StringUtil;

/**
 * <p>{@link} for HTTPBase Header types.</p>
 */
public class HTTPHeaderSupport extends HTTPBase {

	public static String getAuthorizationBasic(HashMapEX headers) {

		String result = null;

		if (!HashMapEX.empty(headers)) {

			String auth = headers.getString("Authorization", null);
			if (!StringUtil.empty(auth)) {

				String regexp = "^Basic (.+)$";
				if (StringUtil.preg_match(regexp, auth)) {

					// Returns the encoded text after "Basic " without decoding it; "Basic abc123"
					// gives "abc123".
					result = StringUtil.preg_match(regexp, auth, 1);
				}
			}
		}

		return result;
	}

	public static boolean hasAuthorizationBasic(HashMapEX headers) {

		boolean result = false;

		if (!HashMapEX.empty(headers)) {

			String auth = headers.getString("Authorization", null);
			if (!StringUtil.empty(auth)) {

				String regexp = "^Basic (.+)$";
				if (StringUtil.preg_match(regexp, auth)) {

					result = true;
				}
			}
		}

		return result;
	}
}
