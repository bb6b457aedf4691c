/*
 * Wraps single HttpURLConnection calls so that any exception becomes a return value instead: false
 * for actions, 0 for the response code, null for streams. Callers test that value in place of
 * catching, and the has* checks work by opening the stream and seeing whether one came back.
 */
package jp.co.zallavik.android.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpURLConnectionUtil {
	public static boolean setRequestMethod(HttpURLConnection conn, String method){
		boolean result = false;

		try {
			conn.setRequestMethod(method);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}
	
	public static boolean disconnect(HttpURLConnection conn){
		boolean result = false;
		
		try {
			conn.disconnect();
			result = true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	public static boolean connect(HttpURLConnection conn){
		boolean result = false;
		
		try {
			conn.connect();
			result = true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	public static int getResponseCode(HttpURLConnection conn){
		// 0 marks a caught exception, while HttpURLConnection itself returns -1 when the reply is
		// not valid HTTP, so the two cases stay distinct.
		int result = 0;

		try {
			result = conn.getResponseCode();
		} catch (Exception e) {
		}

		return result;
	}

	public static InputStream getInputOrErrorStream(HttpURLConnection conn){
		// For an error status such as 404, getInputStream throws, so hasInputStream returns false
		// and the error stream is returned instead; the result is null if neither stream opens.
		return (hasInputStream(conn) ? getInputStream(conn) : getErrorStream(conn));
	}

	public static boolean hasInputOrErrorStream(HttpURLConnection conn){
		return hasInputStream(conn) || hasErrorStream(conn);
	}
	
	public static InputStream getInputStream(HttpURLConnection conn){
		InputStream result = null;

		try {
			result = conn.getInputStream();
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean hasInputStream(HttpURLConnection conn){
		boolean result = false;

		try {
			// Opening the stream is the test itself, and it sends the request if none was sent
			// yet.
			InputStream is = conn.getInputStream();
			if(is != null){
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	public static InputStream getErrorStream(HttpURLConnection conn){
		InputStream result = null;

		try {
			result = conn.getErrorStream();
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean hasErrorStream(HttpURLConnection conn){
		boolean result = false;

		try {
			InputStream error = conn.getErrorStream();
			
			if(error != null){
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
	
	public static OutputStream getOutputStream(HttpURLConnection conn){
		OutputStream result = null;
		
		try {
			result = conn.getOutputStream();
		} catch (Exception e) {
		}
		
		return result;
	}
}
