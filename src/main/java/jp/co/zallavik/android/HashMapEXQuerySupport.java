/*
 * Serializes this map as header lines or as a query string, and fills it back from a query string,
 * reading values through getString and writing through set.
 */
package jp.co.zallavik.android;

import java.util.ArrayList;

/**
 * HashMapEX (Query)
 */
public class HashMapEXQuerySupport extends HashMapEXJSONSupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;


	/**
	 * 連想配列をヘッダーとして取得。
	 * @return
	 */
	public String getHeader()
	{
		ArrayList<String> listJoin = new ArrayList<String>();
		for(String strKey : this.getKeys())
		{
			String strValue = this.getString(strKey);
			listJoin.add(String.format("%s: %s", strKey, strValue));
		}

		return ArrayUtil.join("\r\n", listJoin);
	}

	/**
	 * 連想配列をクエリとして取得。
	 * @return
	 */
	public String getQuery()
	{
		return this.getQuery(false);
	}

	/**
	 * 連想配列をクエリとして取得。
	 * @param encode
	 * @return
	 */
	public String getQuery(boolean encode)
	{
		ArrayList<String> listJoin = new ArrayList<String>();
		for(String key : this.getKeys())
		{
			String strValue = this.getString(key);
			if(encode)
			{
				// Only values are URL-encoded; keys are written as they are.
				strValue = StringUtil.urlencode(strValue);
			}
			listJoin.add(String.format("%s=%s", key, strValue));
		}

		return ArrayUtil.join("&", listJoin);
	}

	/**
	 * クエリを連想配列に格納
	 */
	public boolean setQuery(String strQueries)
	{
		if(!StringUtil.empty(strQueries))
		{
			String[] array_query = StringUtil.preg_split( "&", strQueries);
			if(!StringUtil.empty(array_query))
			{
				for(String strQuery : array_query)
				{
					ArrayList<String> list_matches = new ArrayList<String>();
					// The lazy first group splits at the first '=', so "c=x=y" stores c as "x=y";
					// a piece with no '=' is stored as a key with an empty value.
					if(!StringUtil.preg_match("^(.*?)=(.*)$", strQuery, list_matches))
					{
						this.set(strQuery, "");
					}
					else
					{
						this.set(list_matches.get(1), list_matches.get(2));
					}
				}
			}
		}
		// Returns true whether or not any pair was stored.
		return true;
	}
}
