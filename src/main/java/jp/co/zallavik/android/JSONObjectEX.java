package jp.co.zallavik.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose parsing and writing log a failure instead of throwing it.
 */
public class JSONObjectEX extends JSONObject {

	public JSONObjectEX(String json) throws JSONException {
		super(json);
	}

	/**
	 * null for text that is no JSON object.
	 */
	public static JSONObjectEX getJSONObjectEX(String json) {
		try {
			return new JSONObjectEX(json);
		} catch (JSONException | NullPointerException e) {
			Logger.error(JSONObjectEX.class, "getJSONObjectEX", "json '%s' is invalid.", json);
			return null;
		}
	}

	@Override
	public String toString(int indentSpaces) {
		try {
			return super.toString(indentSpaces);
		} catch (JSONException e) {
			Logger.error(JSONObjectEX.class, "toString", "failed: %s", e.getMessage());
			return null;
		}
	}
}
