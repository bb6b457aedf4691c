package jp.co.zallavik.android;

import jp.co.zallavik.android.math.MathUtil;

/**
 * HashMapEX (long)
*/
public class HashMapEXLongSupport extends HashMapEXStringSupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;


	/**
	 * long型要素を取得。
	 * @param key
	 * @return
	 */
	public long getLong(int key)
	{
		// An int key is formatted as decimal text, so getLong(5) reads the entry stored under "5".
		return this.getLong(String.format("%d", key));
	}

	/**
	 * long型要素を取得。
	 * @param key
	 * @return
	 */
	public long getLong(String key)
	{
		return this.getLong(key, 0);
	}

	/**
	 * long型要素を取得。
	 * @param key
	 * @param val
	 * @return
	 */
	public long getLong(String key, long val)
	{
		// Falls back to val when the key is absent, maps to null, or holds text that
		// MathUtil.Parse.isLong rejects, so a bad entry never throws here.
		return
			this.containsKey(key) && this.get(key) != null && MathUtil.Parse.isLong(this.get(key)) ?
				MathUtil.Parse.parseLong(this.get(key)) :
				val
				;
	}

	/**
	 * long型要素を設定
	 * @param key
	 * @param val
	 * @return
	 */
	public String set(String key, long val)
	{
		// Stored as decimal text, so getLong reads back the same value.
		return this.put(key, String.format("%d", val));
	}
}
