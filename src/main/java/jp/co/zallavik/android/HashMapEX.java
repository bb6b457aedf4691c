package jp.co.zallavik.android;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import jp.co.zallavik.android.math.MathUtil;

/**
 * 連想配列: string keys and values with typed getters and setters, JSON, query, header,
 * multipart and cookie forms.
 */
public class HashMapEX extends HashMapEXMultipartSupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	public HashMapEX()
	{
		super();
	}

	/**
	 * JSONから作成: empty for null or invalid text.
	 */
	public HashMapEX(String json)
	{
		super();
		// Invalid text is logged and leaves the map empty.
		this.setJSON(json);
	}

	public HashMapEX(Map<String, String> map)
	{
		super();
		if (map != null) {
			this.putAll(map);
		}
	}

	public static boolean empty(HashMapEX map)
	{
		return map == null || map.isEmpty();
	}

	public static boolean empty(HashMapEX[] maps)
	{
		return maps == null || maps.length == 0;
	}

	/**
	 * int型要素を取得: 0 when absent or no number.
	 */
	public int getInteger(String key)
	{
		// An absent key or text that is no number gives 0.
		return MathUtil.parseInt(this.get(key));
	}

	/**
	 * The int key is stored as its decimal text, e.g. 3 as "3".
	 */
	public String set(int key, HashMapEX val)
	{
		return this.set(String.valueOf(key), val);
	}

	public String set(String key, boolean val)
	{
		return this.put(key, String.valueOf(val));
	}

	/**
	 * バイト列要素を設定: each byte is kept as one character, so getBytes gives them back whole.
	 */
	public String set(String key, byte[] val)
	{
		// ISO-8859-1 maps each byte 0-255 to one char and back, so any bytes survive unchanged;
		// null is stored as "".
		return this.put(key, val == null ? "" : new String(val, StandardCharsets.ISO_8859_1));
	}

	public byte[] getBytes(String key)
	{
		return this.getString(key).getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * 連想配列を結合: the other map's entries replace those with the same keys.
	 */
	public boolean merge(HashMapEX map)
	{
		if (map != null) {
			this.putAll(map);
		}
		// Always true, even for null.
		return true;
	}

	/**
	 * 連想配列を設定: as merge.
	 */
	public boolean set(HashMapEX map)
	{
		return this.merge(map);
	}

	/**
	 * Cookieヘッダーを格納: "a=1; b=2" sets a and b.
	 */
	public boolean setCookie(String cookie)
	{
		// false only for empty text; otherwise true even when no pair was valid.
		if (StringUtil.empty(cookie)) {
			return false;
		}
		// Splits on ';' and any spaces after it; a pair without '=' or with an empty name (eq 0)
		// is skipped.
		for (String pair : StringUtil.preg_split(";\\s*", cookie.trim())) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// Only the first '=' splits: "t=a=b" gives t the value "a=b".
				this.set(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return true;
	}
}
