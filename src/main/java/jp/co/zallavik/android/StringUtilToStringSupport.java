/*
 * Converts byte arrays, character sequences, files, int and JSON arrays, Android messages and
 * plain objects to strings or string arrays. The byte-array, CharSequence, File and JSONArray
 * overloads return null for null input, but the Message and Object overloads return an empty
 * string. The JSONArray overload converts each element with StringUtil.toString.
 */
package jp.co.zallavik.android;

import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringUtilToStringSupport extends StringUtilRegexpSupport {

	public static String toString(byte[] data) {

		if (data == null) {
			return null;
		}

		// Decodes with the platform default charset.
		return new String(data, 0, data.length);
	}

	public static String toString(CharSequence source) {

		if (source == null) {
			return null;
		}

		return source.toString();
	}

	public static String toString(File file) {

		if (file == null) {
			return null;
		}

		return file.getAbsolutePath();
	}

	public static String[] toString(File[] files) {

		String[] path = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			path[i] = files[i].getAbsolutePath();
		}

		return path;
	}

	/**
	 * Each value is written in decimal, and an empty array gives an empty array.
	 */
	public static String[] toString(int[] vars) {

		List<String> objs = new ArrayList<String>();
		for (int i : vars) {
			objs.add(String.format("%d", i));
		}

		return objs.toArray(new String[0]);
	}

	public static String[] toString(JSONArray params) {

		if (params == null) {
			return null;
		}

		List<String> objs = new ArrayList<String>();
		String str;
		// If converting an element throws, it is logged and skipped, so the result can be shorter
		// than the JSON array.
		for (int i = 0; i < params.length(); i++) {
			try {
				str = StringUtil.toString(params.get(i));
				objs.add(str);
			} catch (Exception e) {
				Logger.error(StringUtil.class, "toString", "failed to parse json array index '%d'.", i);
			}
		}

		return objs.toArray(new String[0]);
	}

	/**
	 * メッセージの文字列を得る
	 *
	 * @param msg メッセージ
	 * @return メッセージの文字列、取得できない場合は空文字
	 */
	public static String toString(Message msg) {

		if (msg == null) {
			return "";
		}

		// Only a String payload is returned; any other obj, including null, gives an empty string.
		if (msg.obj instanceof String) {

			return (String) msg.obj;

		} else {
			return "";
		}

	}

	public static String toString(Object obj) {

		if (obj == null) {
			return "";
		}

		if (obj instanceof String) {

			return (String) obj;

		} else {
			return obj.toString();
		}

	}

}
