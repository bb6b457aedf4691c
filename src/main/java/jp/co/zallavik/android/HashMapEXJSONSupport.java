package jp.co.zallavik.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * HashMapEX (JSON): a nested HashMapEX is kept as its JSON text, and written out as an object.
 */
public class HashMapEXJSONSupport extends HashMapEXLongSupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * JSONを連想配列に格納: false, and nothing set, for null or invalid text.
	 */
	public boolean setJSON(String json)
	{
		if (StringUtil.empty(json)) {
			return false;
		}
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				Object value = object.get(key);
				this.set(key, value == JSONObject.NULL ? "" : value.toString());
			}
			return true;
		} catch (JSONException e) {
			Logger.error(HashMapEX.class, "setJSON", "json '%s' is invalid.", json);
			return false;
		}
	}

	/**
	 * 連想配列をJSONとして取得。
	 */
	public String getJSON()
	{
		JSONObject object = new JSONObject();
		try {
			for (String key : this.getKeys()) {
				object.put(key, this.isHashMapEX(key) ? new JSONObject(this.get(key)) : this.get(key));
			}
		} catch (JSONException e) {
			Logger.error(HashMapEX.class, "getJSON", "failed to write '%s'.", e.getMessage());
		}
		return object.toString();
	}

	/**
	 * 要素が連想配列(JSONオブジェクト)か。
	 */
	public boolean isHashMapEX(String key)
	{
		String value = this.get(key);
		if (value == null || !value.startsWith("{")) {
			return false;
		}
		try {
			new JSONObject(value);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 連想配列要素を取得: an empty one when the element is no HashMapEX.
	 */
	public HashMapEX getHashMapEX(String key)
	{
		return new HashMapEX(this.isHashMapEX(key) ? this.get(key) : null);
	}

	/**
	 * 連想配列要素を設定
	 */
	public String set(String key, HashMapEX val)
	{
		return this.put(key, val == null ? "" : val.getJSON());
	}
}
