/*
 * Parses a multipart body into this map, storing each part's value under the name from its header.
 * Returns false only when no boundary-delimited part matches at all.
 */
package jp.co.zallavik.android;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * HashMapEX (Multipart)
 */
public class HashMapEXMultipartSupport extends HashMapEXQuerySupport
{
	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;



	/**
	 * マルチパートリクエストを格納。
	 * @param strPostData
	 * @param boundary
	 * @return
	 */
	public boolean setMultipart(String strPostData, String boundary)
	{
		Logger.trace(this, "setMultipart", "boundary is '%s'.", boundary);
		Logger.trace(this, "setMultipart", "body length is '%s.'.", strPostData.length());

		ArrayList<ArrayList<String>> listMatches = new ArrayList<ArrayList<String>>();
		// Group 1 is the part header after the boundary line, group 2 the value between the blank
		// line and the following CRLF; Pattern.quote keeps boundary characters literal.
		String strPattern = String.format("%s\r\n(.+)\r\n\r\n(.+)\r\n", Pattern.quote(boundary));

		boolean bRet = true;
		if(!StringUtil.preg_match_all(strPattern, strPostData, listMatches))
		{
			bRet = false;
		}
		else
		{
			for(ArrayList<String> listMatch : listMatches)
			{
				ArrayList<String> array_match_name = new ArrayList<String>();
				// Parts whose header has no name="..." are skipped without changing the result.
				if(StringUtil.preg_match("name=\"(.+)\"", listMatch.get(1), array_match_name))
				{
					this.set(array_match_name.get(1), listMatch.get(2));
				}
			}
		}

		return bRet;
	}
}
