/*
 * Tests whether strings, bytes or objects hold a JSON array or object, and pretty-prints JSON
 * text. String checks try to parse with org.json and treat any exception as false; object checks
 * only test the runtime type. toString tries object first, then array, and falls back to null.
 */
package jp.co.zallavik.android;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON関連ユーティリティ
 */
public class JSON
{
	/**
	 * JSONの有効性チェック
	 * @param byteUtf8
	 * @return
	 */
	public static boolean isJSON(byte[] byteUtf8)
	{
		// The bytes are decoded with the platform default charset; null bytes give false.
		return byteUtf8 != null ? isJSON(new String(byteUtf8, 0, byteUtf8.length)) : false;
	}

	/**
	 * JSONの有効性チェック
	 * @param object
	 * @return
	 */
	public static boolean isJSON(Object object)
	{
		// Only an existing JSONObject or JSONArray instance passes; a String typed as Object
		// reaches this overload, is not parsed, and returns false.
		return JSON.isJSONArray(object) || JSON.isJSONObject(object);
	}

	/**
	 * JSONの有効性チェック
	 * @param strJson
	 * @return
	 */
	public static boolean isJSON(String strJson)
	{
		return JSON.isJSONArray(strJson) || JSON.isJSONObject(strJson);
	}

	/**
	 * JSONObjectの有効性チェック
	 * @param object
	 * @return
	 */
	public static boolean isJSONObject(Object object)
	{
		return object instanceof JSONObject;
	}

	/**
	 * JSONArrayの有効性チェック
	 * @param object
	 * @return
	 */
	public static boolean isJSONArray(Object object)
	{
		return object instanceof JSONArray;
	}

	/**
	 * JSONArrayの有効性チェック
	 * @param strJson
	 * @return
	 */
	public static boolean isJSONArray(String strJson)
	{
		boolean blRet = false;
		try
		{
			Object object = new JSONArray(strJson);
			// A successful constructor always yields a JSONArray, so any text that parses sets
			// true; e.g. "[1,2]" is true, while "{}" throws and stays false.
			blRet = object instanceof JSONArray;
		}
		catch(Exception e)
		{
		}
		return blRet;
	}

	/**
	 * JSONArrayの有効性チェック
	 * @param byteUtf8
	 * @return
	 */
	public static boolean isJSONArray(byte[] byteUtf8)
	{
		return byteUtf8 != null ? isJSONArray(new String(byteUtf8, 0, byteUtf8.length)) : false;

	}

	/**
	 * JSONObjectの有効性チェック
	 * @param strJson
	 * @return
	 */
	public static boolean isJSONObject(String strJson)
	{
		boolean blRet = false;
		try
		{
			Object object = new JSONObject(strJson);
			blRet = object instanceof JSONObject;
		}
		catch(Exception e)
		{
		}
		return blRet;
	}
	
	/**
	 * JSONObjectの有効性チェック
	 * @param byteUtf8
	 * @return
	 */
	public static boolean isJSONObject(byte[] byteUtf8)
	{
		return byteUtf8 != null ? isJSONObject(new String(byteUtf8, 0, byteUtf8.length)) : false;
	}

	/**
	 * JSON文字列を可視化。
	 * @param strJson
	 * @param spaces
	 * @return
	 */
	public static String toString(String strJson, int spaces)
	{
		String strRet = null;

		if(JSON.isJSONObject(strJson))
		{
			JSONObjectEX jsonObjectEX = JSONObjectEX.getJSONObjectEX(strJson);
			if(jsonObjectEX != null)
			{
				strRet = jsonObjectEX.toString(spaces);
			}
		}
		else if(JSON.isJSONArray(strJson))
		{
			JSONArrayEX jsonArrayEX = JSONArrayEX.getJSONArrayEX(strJson);
			if(jsonArrayEX != null)
			{
				strRet = jsonArrayEX.toString(spaces);
			}
		}

		// Null when the text is neither, or when the EX wrapper returns null.
		return strRet;
	}
}
