package com.mellelia.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * HTTP通信に関するUtilクラスです。
 * 
 * 
 */
public class HttpUtil {

	/**
	 * 文字列が未入力の場合、falseを返します。
	 * 
	 * @param s1
	 *            入力文字列
	 * @param s2
	 *            入力文字列
	 * @return boolean 文字列が未入力の場合、falseを返します。
	 */
	public static boolean blankCheck(String s1, String s2) {
		// Only the empty string counts as blank; null passes and returns true.
		if ("".equals(s1) || "".equals(s2)) {
			return false;
		}
		return true;
	}

	/**
	 * 文字列に正規式の文字が含まれる場合、trueを返します。
	 * 
	 * @param argStr
	 *            入力文字列
	 * @return boolean 文字列に正規式の文字が含まれる場合、trueを返します。
	 */
	public static boolean inputCheck(String argStr) {

		// Stays false for an empty input or when no listed character occurs; a null input throws.
		Boolean slushFlg = false;

		final String[] regex = new String[] { "/", "=", "~", "^", "\\", "|",
				"@", "`", "[", "{", ";", "+", ":", "*", "]", "}", ",", "<", ".",
				">", "/", "_", "／", "＝", "?", "＾", "¥", "｜", "＠", "｀", "「", "『",
				"；", "＋", "：", "＊", "」", "』", "、", "＜", "。", "＞", "・", "＿" };

		for (String sStr : regex) {
			slushFlg = argStr.contains(sStr);
			if (slushFlg) {
				break;
			}
		}

		return slushFlg;
	}

	static int index = 0;

	/**
	 * HTTP通信（POST）を行います。 Content-type:application/x-www-form-urlencoded により通信を行います。<br/>
	 * 返却値が400以上の値が返ってきた場合、ERR001を返却します。
	 * 
	 * @param param
	 *            パラメータのリスト
	 * @param conParam
	 *            通信に必要なパラメータ
	 * @param client
	 *            httpクライアント
	 * @param url
	 *            POST先のURL
	 * @return String レスポンス
	 */
	public static String httpPost(List<NameValuePair> param, HttpParams conParam, DefaultHttpClient client, String url) {
		String result = "";
		try {
			URI uri = new URI(url);
			final HttpPost post = new HttpPost(uri);
			// set connection params.
			post.setParams(conParam);
			// set form params.
			if (param != null) {
				post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			}
			// HTTPリクエスト送信.
			HttpResponse response = client.execute(post);

			Log.i(HttpUtil.class.getName(), "postRequestHeader url = (" + url + ")");
			int status = response.getStatusLine().getStatusCode();
			Log.i(HttpUtil.class.getName(), "postRequestHeader Success!!(" + status + ")");
			final InputStream content = response.getEntity().getContent();
			// Lines are joined without separators, so newlines in the body are lost.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			try {
				final StringBuilder buf = new StringBuilder();
				while (true) {
					final String line = reader.readLine();
					if (line == null)
						break;
					buf.append(line);
				}
				result = buf.toString();
			} finally {
				content.close();
				reader.close();
			}
			// The body is read before checking the status so it can be logged; any status of 400
			// or more replaces the body with ERR001.
			if (status >= 400) {
				Log.e(HttpUtil.class.getName(), "postRequestHeader Failure...(" + status + ")");
				Log.i(HttpUtil.class.getName(), "httpPost result = (" + result + ")");
				result = "ERR001";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(HttpUtil.class.getName(), e.toString());
			try {
				// Retries up to five times, one second apart; index is a static counter shared by
				// every caller and thread, reset to 0 only after a retry that does not return
				// ERR001.
				if (index < 5) {
					Thread.sleep(1000 * 1);
					index++;
					// A failed retry returns through this same catch, so the nested calls stop
					// once index reaches 5 and the innermost result, ERR001, is passed up.
					result = httpPost(param, conParam, client, url);
					if (!result.equals("ERR001")) {
						index = 0;
					}
				} else {
					index = 0;
					result = "ERR001";
				}
			} catch (Exception e1) {
				// If the sleep is interrupted the call gives up with ERR001, logging the first
				// exception rather than e1.
				e.printStackTrace();
				result = "ERR001";
			}
		}

		return result;
	}
}
