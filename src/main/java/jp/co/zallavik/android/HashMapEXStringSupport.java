package jp.co.zallavik.android;

/**
 * HashMapEX (String)
 */
public class HashMapEXStringSupport extends HashMapEXBase
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;


	/**
	 * 文字列要素を取得。
	 * @param key
	 * @return
	 */
	public String getString(int key)
	{
		// Missing keys read as "" rather than null.
		return this.getString(key, "");
	}

	/**
	 * 文字列要素を取得。
	 * @param key
	 * @return
	 */
	public String getString(int key, String val)
	{
		return this.getString(String.format("%d", key), val);
	}

	/**
	 * 文字列要素を取得。
	 * @param key
	 * @return
	 */
	public String getString(String key)
	{
		return this.getString(key, "");
	}

	/**
	 * 文字列要素を取得。
	 * @param key
	 * @return
	 */
	public String getString(String key, String val)
	{
		// Only an absent key returns val; the setters store "" for null, so a present key normally
		// yields a non-null string.
		return this.containsKey(key) ? this.get(key) : val;
	}

	/**
	 * 文字列要素を設定
	 * @param key
	 * @param val
	 * @return
	 */
	public String set(int key, String val)
	{
		return set(String.format("%d", key), val);
	}
	
	/**
	 * 文字列要素を設定
	 * @param key
	 * @param val
	 * @return
	 */
	public String set(long key, String val)
	{
		return set(String.format("%d", key), val);
	}

	/**
	 * 文字列要素を設定
	 * @param key
	 * @param val
	 * @return
	 */
	public String set(String key, String val)
	{
		// Null is stored as "" so getString never returns null for a set key.
		return this.put(key, val == null ? "" : val);
	}

}
