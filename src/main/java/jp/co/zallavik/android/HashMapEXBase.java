package jp.co.zallavik.android;

import java.util.LinkedHashMap;

/**
 * HashMapEX (base): string keys and values, kept in the order they were set.
 */
public class HashMapEXBase extends LinkedHashMap<String, String>
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * キーの存在確認。
	 */
	public boolean has(String key)
	{
		// True also for a key whose value is null.
		return this.containsKey(key);
	}

	/**
	 * キー一覧を取得。
	 */
	public String[] getKeys()
	{
		// A copy in insertion order; changing the array does not change the map.
		return this.keySet().toArray(new String[0]);
	}
}
