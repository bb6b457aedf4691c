/*
 * Parses strings into java.net.URI objects, reads their parts and combines them. Each String
 * overload passes through get, which percent-encodes a few characters that URI rejects and returns
 * null on failure. The URI overloads treat null as empty and return null, -1 or false. resolve and
 * relativize build on their URI versions and decode the normalized result back into text, while
 * urlencode encodes each slash-separated segment on its own.
 */
package jp.co.zallavik.android;

import java.net.URI;
import java.util.ArrayList;

/**
 * {@link URI}を処理するクラス
 *
 * 当クラスでのメソッドは「URL」ではなく「URI」として処理をすることを前提としている. <br />
 */
public class URIUtil extends URIUtilURLSupport {

	public static String urlencode(String url) {

		if (url == null) {
			return null;
		}

		// Splitting on slashes keeps the separators out of the encoding: "a b/c" is encoded as the
		// segments "a b" and "c", then rejoined with "/".
		ArrayList<String> path = new ArrayList<String>();

		String[] origins = StringUtil.preg_split("\\/", url);

		if (origins == null || origins.length == 0) {
			return url;
		}

		for (String name : origins) {

			path.add(StringUtil.urlencode(name));

		}

		// An empty last segment restores a trailing slash, so "a/" rejoins as "a/" even when the
		// split returns no trailing empty segment.
		if (url.endsWith("/")) {
			path.add("");
		}

		return ArrayUtil.join("/", path);

	}

	public static URI get(String uri) {

		if (StringUtil.empty(uri)) {
			Logger.error(URIUtil.class, "get", "url is empty.");
			return null;
		}

		// Percent signs are left alone, so escapes already in the input are kept, while "a b"
		// becomes "a%20b".
		uri = uri.replace(" ", "%20");
		uri = uri.replace("^", "%5E");
		uri = uri.replace("{", "%7B");
		uri = uri.replace("|", "%7C");
		uri = uri.replace("}", "%7D");

		try {

			return new URI(uri);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(URIUtil.class, "get", "failed to create URI '%s'.", uri);
		}

		return null;
	}

	public static String getHost(String url) {
		return getHost(get(url));
	}

	public static String getHost(URI uri) {

		if (URIUtil.empty(uri)) {
			return null;
		}

		return uri.getHost();
	}

	public static String getScheme(String url) {
		return getScheme(get(url));
	}

	public static String getScheme(URI uri) {

		if (URIUtil.empty(uri)) {
			return null;
		}

		return uri.getScheme();
	}

	public static int getPort(String url) {
		return getPort(get(url));
	}

	public static int getPort(URI uri) {

		// -1 is also what URI.getPort returns for an undefined port, so callers get one value for
		// both cases.
		if (URIUtil.empty(uri)) {
			return -1;
		}

		return uri.getPort();
	}

	public static boolean hasPort(String url) {
		return hasPort(get(url));
	}

	public static boolean hasPort(URI uri) {

		if (URIUtil.empty(uri)) {
			return false;
		}

		if (uri.getPort() > -1) {
			return true;
		}

		return false;
	}

	public static boolean isEqualHost(String url1, String url2) {

		String host = getHost(url1);

		// A null host never counts as equal, even when both hosts are null.
		if (host == null) {
			return false;
		}

		return host.equals(getHost(url2));

	}

	public static String resolve(String uri1String, String uri2String) {

		URI uri1 = get(uri1String);
		URI uri2 = get(uri2String);

		URI uri = resolve(uri1, uri2);

		if (uri == null) {
			Logger.error(URIUtil.class, "resolve", "failed to resolve.");
			return null;
		}

		// Decoding turns escapes added by get, such as %20, back into spaces.
		return StringUtil.urldecode(uri.normalize().toString());
	}

	public static String relativize(String uri1String, String uri2String) {

		URI uri1 = get(uri1String);
		URI uri2 = get(uri2String);

		uri1 = relativize(uri1, uri2);

		if (uri1 == null) {
			Logger.error(URIUtil.class, "relative", "failed to relative.");
			return null;
		}

		return StringUtil.urldecode(uri1.normalize().toString());
	}

	public static URI relativize(URI uri1, URI uri2) {
		if (uri1 == null || uri2 == null) {
			Logger.error(URIUtil.class, "relative", "uri is null.");
			return null;
		}

		// URI.relativize returns uri2 unchanged when uri1 is not a prefix of it.
		uri1 = uri1.relativize(uri2);

		if (uri1 == null) {
			Logger.error(URIUtil.class, "relative", "failed to relativize.");
			return null;
		}

		return uri1.normalize();
	}

	/**
	 * 絶対URIから新しい絶対URIを構成する.
	 */
	public static URI resolve(URI uri1, URI uri2) {
		if (uri1 == null || uri2 == null) {
			Logger.error(URIUtil.class, "resolve", "uri is null.");
			return null;
		}

		uri1 = uri1.resolve(uri2);

		if (uri1 == null) {
			Logger.error(URIUtil.class, "resolve", "failed to resolve.");
			return null;
		}

		return uri1.normalize();
	}

	public static boolean hasPath(String uri) {

		// Empty input is rejected here, before get would log an error for it.
		if (StringUtil.empty(uri)) {
			return false;
		}

		return hasPath(get(uri));
	}

	public static boolean hasPath(URI uri) {

		if (URIUtil.empty(uri)) {
			return false;
		}

		if (StringUtil.empty(uri.getPath())) {
			return false;
		}

		return true;
	}

	public static String getPath(String url) {
		return getPath(get(url));
	}

	public static String getPath(URI uri) {

		if (URIUtil.empty(uri)) {
			return null;
		}

		return uri.getPath();
	}

	public static boolean empty(URI uri) {
		return uri == null;
	}

	public static boolean hasQuery(String uri) {
		return hasQuery(get(uri));
	}

	public static boolean hasQuery(URI uri) {

		if (URIUtil.empty(uri)) {
			return false;
		}

		if (StringUtil.empty(uri.getQuery())) {
			return false;
		}

		return true;
	}

	public static String getQuery(String url) {
		return getQuery(get(url));
	}

	public static String getQuery(URI uri) {

		if (URIUtil.empty(uri)) {
			return null;
		}

		return uri.getQuery();
	}

}
