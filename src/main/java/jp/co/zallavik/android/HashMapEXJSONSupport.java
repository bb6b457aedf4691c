package jp.co.zallavik.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HashMapEX (JSON): a nested HashMapEX is kept as its JSON text, remembered as a map, and
 * written out as an object; other values are strings, whatever text they hold.
 */
public class HashMapEXJSONSupport extends HashMapEXLongSupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/** The keys whose values are nested maps. */
	private final Set<String> maps = new HashSet<String>();

	@Override
	public String put(String key, String value)
	{
		// Any plain put drops the key's map mark, so a string never reads back as a nested map.
		maps.remove(key);
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends String> map)
	{
		for (Map.Entry<? extends String, ? extends String> e : map.entrySet()) {
			this.put(e.getKey(), e.getValue());
		}
		// The marks are copied after the puts, because each put above cleared them.
		if (map instanceof HashMapEXJSONSupport) {
			maps.addAll(((HashMapEXJSONSupport) map).maps);
		}
	}

	@Override
	public String remove(Object key)
	{
		// Keeps the marks in step with the keys.
		maps.remove(key);
		return super.remove(key);
	}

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
				// JSON null becomes ""; numbers, booleans and arrays are kept as their text.
				this.set(key, value == JSONObject.NULL ? "" : value.toString());
				if (value instanceof JSONObject) {
					// Marked after the value is set, since a put clears the mark.
					maps.add(key);
				}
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
				// A marked value is parsed back to an object so it nests, rather than being
				// written as a quoted string.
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
		return maps.contains(key);
	}

	/**
	 * 連想配列要素を取得: an empty one when the element is no HashMapEX.
	 */
	public HashMapEX getHashMapEX(String key)
	{
		// HashMapEX(null) gives an empty map, so callers never get null.
		return new HashMapEX(this.isHashMapEX(key) ? this.get(key) : null);
	}

	/**
	 * 連想配列要素を設定
	 */
	public String set(String key, HashMapEX val)
	{
		// null stores "" with no mark; the put clears any old mark before a map is marked again.
		String old = this.put(key, val == null ? "" : val.getJSON());
		if (val != null) {
			maps.add(key);
		}
		return old;
	}
}
