/*
 * Parses a string into a URL and opens an HttpURLConnection on it, giving null instead of an
 * exception when either step fails.
 */
package jp.co.zallavik.android.net;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtil {
	public static URL get(String url){
		URL result = null;

		try {
			result = new URL(url);
		} catch (Exception e) {
		}

		return result;
	}

	public static HttpURLConnection openConnection(String url){
		// A malformed string gives a null URL here, which the next overload turns into a null
		// connection.
		return openConnection(get(url));
	}

	public static HttpURLConnection openConnection(URL url){
		HttpURLConnection result = null;

		try {
			result = (HttpURLConnection)url.openConnection();
		} catch (Exception e) {
		}

		return result;
	}
}
