package jp.co.zallavik.android;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray whose parsing and writing log a failure instead of throwing it.
 */
public class JSONArrayEX extends JSONArray {

	public JSONArrayEX(String json) throws JSONException {
		super(json);
	}

	/**
	 * null for text that is no JSON array.
	 */
	public static JSONArrayEX getJSONArrayEX(String json) {
		try {
			return new JSONArrayEX(json);
		} catch (JSONException | NullPointerException e) {
			Logger.error(JSONArrayEX.class, "getJSONArrayEX", "json '%s' is invalid.", json);
			return null;
		}
	}

	@Override
	public String toString(int indentSpaces) {
		try {
			return super.toString(indentSpaces);
		} catch (JSONException e) {
			Logger.error(JSONArrayEX.class, "toString", "failed: %s", e.getMessage());
			return null;
		}
	}
}
