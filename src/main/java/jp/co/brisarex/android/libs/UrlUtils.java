/*
 * Splits the query part of a URI into a key-to-value map.
 */
package jp.co.brisarex.android.libs;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
	/**
	 * Values stay percent-encoded. A later duplicate key overwrites an earlier one, and "a=b=c"
	 * keeps only "b".
	 */
	public static Map<String, String> getUrlParams(String uri){
		// ?以降の文字を取得 (none without a "?")
		if (uri.indexOf('?') < 0) {
			return new HashMap<String, String>();
		}
		String params = uri.substring(uri.indexOf('?') + 1);

		// パラメータの分割
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : params.split("&")) {
			String key_value[] = pair.split("=");
			if(key_value.length < 2){
				map.put(key_value[0], "");	//★TODO decoder判定必要
			}else{
				map.put(key_value[0], key_value[1]);	//★TODO decoder判定必要
			}
		}
		return map;
	}
}
