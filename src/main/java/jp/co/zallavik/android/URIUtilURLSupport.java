/*
 * Splits an Android Uri's query into maps of one parameter each, and rebuilds a Uri from its
 * scheme, authority and path plus such maps. uriToBuilderWithOutQuery followed by appendQueryParam
 * gives a Uri whose query holds the listed parameters.
 */
package jp.co.zallavik.android;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * {@link Uri}のクエリ操作を補助するクラス
 */
public class URIUtilURLSupport {

	@SuppressLint("NewApi")
	public static ArrayList<Map<String, String>> getQueryParamList(Uri url) {
		// getQueryParameterNames throws for an opaque Uri.
		Set<String> test = url.getQueryParameterNames();
		if (test == null) {
			return null;
		}

		Map<String, String> param;
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for(String key : test) {
			param = new HashMap<String, String>();
			// Only the first value of a repeated key is kept, so "a=1&a=2" yields the single map
			// {a=1}.
			String value = url.getQueryParameter(key);
			param.put(key, value);
			result.add(param);
		}
		return result;
	}
	
	public static Uri.Builder uriToBuilderWithOutQuery(Uri src) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(src.getScheme());
		builder.authority(src.getAuthority());
		builder.path(src.getPath());
		return builder;
	}
	
	public static Uri.Builder appendQueryParam(ArrayList<Map<String, String>> paramList, Uri.Builder builder) {
		for (Map<String, String> params : paramList) {
			Set<String> keyList = params.keySet();
			for (String key : keyList) {
				// Every entry of every map is appended, so a key present in two maps appears twice
				// in the query.
				builder.appendQueryParameter(key, params.get(key));
			}
		}
		return builder;
	}
	
}
