/*
 * Parses a URL string or URL and returns its path, its last path segment, or that segment's
 * extension or base name through FilenameUtils. String overloads return null when the text is not
 * a well-formed URL. URL overloads throw NullPointerException on null.
 */
package com.mellelia.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URLからファイルパスやファイル名を簡単に取得するクラス
 */
public class URLUtils {

	/* urlからURLのpathを取得 */
	public static String getPath(String url) {
		String res = null;
		try {
			// MalformedURLException is swallowed, so null here means the string could not be
			// parsed, such as one with no scheme like "a/b.png".
			res = getPath(new URL(url));
		} catch (MalformedURLException e) {
		}
		return res;
	}

	/* urlからURLのpathを取得 */
	public static String getPath(URL url) {
		if (url == null)
			throw new NullPointerException("url is null");
		return url.getPath();
	}

	/* urlからファイル名を取得 */
	public static String getFileName(String url) {
		String res = null;
		try {
			res = getFileName(new URL(url));
		} catch (MalformedURLException e) {
		}
		return res;
	}

	/* urlからファイル名を取得 */
	public static String getFileName(URL url) {
		if (url == null)
			throw new NullPointerException("url is null");
		// split drops trailing empty strings, so "/dir/" gives "dir" rather than "", while an
		// empty path, or the root "/" (no parts at all), gives "".
		String paths[] = url.getPath().split("/");
		return paths.length == 0 ? "" : paths[paths.length - 1];
	}

	/* urlから拡張子を取得 */
	public static String getExtension(String url) {
		String res = null;
		try {
			res = getExtension(new URL(url));
		} catch (MalformedURLException e) {
		}
		return res;
	}

	/* urlから拡張子を取得 */
	public static String getExtension(URL url) {
		if (url == null)
			throw new NullPointerException("url is null");
		String fileName = getFileName(url);
		return FilenameUtils.getExtension(fileName);
	}

	/* urlから拡張子を除くファイル名（BaseName）を取得 */
	public static String getBaseName(String url) {
		String res = null;
		try {
			res = getBaseName(new URL(url));
		} catch (MalformedURLException e) {
		}
		return res;
	}

	/* urlから拡張子を除くファイル名（BaseName）を取得 */
	public static String getBaseName(URL url) {
		if (url == null)
			throw new NullPointerException("url is null");
		String fileName = getFileName(url);
		return FilenameUtils.getBaseName(fileName);
	}
}
