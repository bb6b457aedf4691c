/*
 * Parses raw HTTP requests held as bytes. It decides when enough bytes have arrived and finds the
 * request line, then derives method, target, host, port, query, cookies and form parameters from
 * it. Header finds the request line by scanning the header lines for one that matches
 * REGEXP_REQUEST, and most getters run that scan again instead of sharing a result.
 * getRequestParam combines these with the HTTPBase slicing and decodes a chunked POST body before
 * parsing it.
 */
package jp.co.zallavik.android.net;

import java.util.ArrayList;

import jp.co.zallavik.android.Base64;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.StringUtilRegexpSupport;
import jp.co.zallavik.android.URIUtil;

/**
 * HTTPBase for client.
 */
public class HTTPRequest extends HTTPHeaderSupport {

	/*
	 * Static Fields
	 */
	public static final String GET = "GET";

	public static final String POST = "POST";

	public static final String CONNECT = "CONNECT";

	/**
	 * <p>Basic認証の値が username:password のBase64と一致するか.</p>
	 */
	public static boolean isAuthValid(String username, String password, String authorization) {
		// Gives false when any argument is empty. authorization must hold only the encoded part,
		// as getAuthorizationBasic returns it, because the whole string is compared with the
		// Base64 of "username:password" built with the platform default charset.
		boolean result = false;
		if (!StringUtil.emptyOR(username, password, authorization)) {
			Logger.trace(HTTPRequest.class, "isAuthorizationBasicValid", "username is '%s'.", username);
			String b64 = Base64.encodeBytes(String.format("%s:%s", username, password).getBytes());
			result = StringUtil.equals(b64, authorization);
		}
		return result;
	}

	/**
	 * <p>受信データにHTTP Requestが揃っているか.</p>
	 */
	public static boolean hasHTTPRequest(byte[] data) {
		boolean result = false;
		// Nothing counts as complete until the blank line that ends the header has arrived.
		if (HTTPBase.hasHeader(data)) {
			byte[] header = HTTPBase.getHeader(data);
			// A GET is complete at the end of its header, whatever body bytes follow.
			if (Header.isGet(header)) {
				result = true;
			} else if (!Header.isMultipart(header) && !Header.hasContentLength(header)) {
				// Non-multipart requests without Content-Length count as complete once the header
				// ends.
				result = HTTPBase.hasBody(data);
			} else if (Header.hasContentLength(header)) {
				// Other requests wait until the received body reaches Content-Length; a multipart
				// one without that header stays incomplete.
				result = HTTPBase.getBodyLength(data) >= Header.getContentLength(header);
			}
		}
		// Example: with Content-Length 10, a buffer with 6 body bytes gives false and one with 10
		// or more gives true. A CONNECT without Content-Length is complete once its header ends.
		return result;
	}

	public static HashMapEX getRequestParam(byte[] buffer) {
		byte[] header = HTTPBase.getHeader(buffer);
		HashMapEX params;
		// GET takes parameters from the query in the request target and POST from the decoded
		// body. Any other method gives an empty map, so the result is never null.
		if (Header.isGet(header)) {
			params = getRequestParamGET(header);
		} else if (Header.isPost(header)) {
			byte[] body = HTTPBase.getBodyUnchunked(buffer);
			params = getRequestParamPOST(header, body);
		} else {
			params = new HashMapEX();
		}
		return params;
	}

	protected static HashMapEX getRequestParamGET(byte[] header) {
		return Header.getQueries(header);
	}

	protected static HashMapEX getRequestParamPOST(byte[] header, byte[] body) {
		HashMapEX headers = Header.getHeaders(header);
		HashMapEX params = new HashMapEX();
		ArrayList<String> matched = new ArrayList<String>();
		// A boundary in Content-Type selects multipart parsing: "multipart/form-data;
		// boundary=XYZ" passes "XYZ". Any other type has its body parsed as a query string.
		if (StringUtilRegexpSupport.preg_match("^multipart/.+boundary=(.+)$",
				headers.getString("Content-Type"), matched)) {
			params.setMultipart(StringUtil.get(body), matched.get(1));
		} else {
			params.setQuery(StringUtil.get(body));
		}
		return params;
	}

	/**
	 * HTTPRequest.Header.
	 */
	public static class Header extends HTTPBase.Header {

		/**
		 * Group 1 is the method and group 2 the request target, and only HTTP/1.x lines match.
		 * "GET /a?b=1 HTTP/1.1" gives "GET" and "/a?b=1".
		 */
		protected static final String REGEXP_REQUEST = "^(GET|POST|CONNECT) (.+) HTTP\\/1\\.\\d$";

		public static boolean hasRequest(byte[] buffer) {
			return StringUtil.empty(buffer) ? false : hasRequest(StringUtil.get(buffer));
		}

		protected static boolean hasRequest(String buffer) {
			boolean result = false;
			if (!StringUtil.empty(buffer)) {
				// Tries every header line, not only the first, and stops at the first match.
				String[] headers = StringUtil.preg_split("(\r\n)", buffer);
				if (!StringUtil.empty(headers)) {
					for (String header : headers) {
						if (StringUtil.preg_match(REGEXP_REQUEST, header)) {
							result = true;
							break;
						}
					}
				}
			}
			return result;
		}

		public static String getRequest(byte[] buffer) {
			return StringUtil.empty(buffer) ? null : getRequest(StringUtil.get(buffer));
		}

		protected static String getRequest(String buffer) {
			String request = null;
			if (StringUtil.empty(buffer)) {
				request = null;
			} else {
				// Returns the first matching line, or null when none matches.
				String[] headers = StringUtil.preg_split("(\r\n)", buffer);
				if (StringUtil.empty(headers)) {
					request = null;
				} else {
					for (String header : headers) {
						if (StringUtil.preg_match(REGEXP_REQUEST, header)) {
							request = header;
							break;
						}
					}
				}
			}
			return request;
		}

		/**
		 * @param header Request Header
		 * @return has request method
		 */
		public static boolean hasMethod(byte[] header) {
			return hasMethod(StringUtil.get(header));
		}

		protected static boolean hasMethod(String header) {
			return hasRequest(header);
		}

		/**
		 * @param header
		 * @return method (GET/POST/CONNECT)
		 */
		public static String getMethod(byte[] header) {
			String method = null;
			if (hasMethod(header)) {
				ArrayList<String> matched = new ArrayList<String>();
				if (StringUtil.preg_match(REGEXP_REQUEST, getRequest(header), matched)) {
					method = matched.get(1);
				}
			}
			return method;
		}

		public static boolean hasHost(byte[] header) {
			// The same as hasPath: true whenever a request line exists, even if getHost then finds
			// no host.
			return hasPath(header);
		}

		public static String getHost(byte[] header) {
			String host = null;
			if (!hasPath(header)) {
				Logger.error(Header.class, "getHost", "path not found.");
			} else {
				final String response = getPath(header);
				{
					/**
					 * 優先. パス(アドレス)からパターンマッチング.
					 */
					ArrayList<String> matched = new ArrayList<String>();
					// A target that ends in a colon and digits is read as host:port, so
					// "example.com:443" gives "example.com".
					if (StringUtil.preg_match("^(.+):\\d+$", response, matched)) {
						host = matched.get(1);
					} else {
						/**
						 * URIUtilからホストを切り出す.
						 */
						String addr = URIUtil.getHost(response);
						if (!StringUtil.empty(addr)) {
							host = addr;
						} else {
							/**
							 * HTTP Headerからホストを取得する.
							 */
							HashMapEX headers = getHeaders(header);
							// As the last resort, the Host header value is returned as is, port
							// included if it has one.
							if (!HashMapEX.empty(headers) && headers.has("Host")) {
								host = headers.getString("Host");
							}
						}
					}
				}
			}
			return host;
		}

		public static boolean hasPort(byte[] header) {
			return hasPath(header);
		}

		public static String getPort(byte[] header) {
			String port = null;
			if (!hasPath(header)) {
				port = null;
			} else if (isConnect(header)) {
				// CONNECT names host:port; without a port it is 443.
				String target = getPath(header);
				port = target.matches(".*:\\d+") ? target.substring(target.lastIndexOf(':') + 1) : "443";
			} else {
				String path = getPath(header);
				// The port comes from the URI in the target and is formatted as text, or is "80"
				// when URIUtil reports none.
				port = URIUtil.hasPort(path) ? StringUtil.format("%d", URIUtil.getPort(path))
						: "80";
			}
			return port;
		}

		public static boolean hasPath(byte[] header) {
			boolean result = false;
			if (hasRequest(header)) {
				ArrayList<String> matched = new ArrayList<String>();
				if (StringUtil.preg_match(REGEXP_REQUEST, getRequest(header), matched)) {
					result = true;
				}
			}
			return result;
		}

		public static String getPath(byte[] header) {
			String path = null;
			if (!hasRequest(header)) {
				Logger.trace(Header.class, "hasPath", "request not found.");
			} else {
				ArrayList<String> matched = new ArrayList<String>();
				if (StringUtil.preg_match(REGEXP_REQUEST, getRequest(header), matched)) {
					// This is the request target exactly as written, for example "/a?b=1" or
					// "example.com:443".
					path = matched.get(2);
				}
			}
			return path;
		}

		public static boolean isConnect(byte[] header) {
			return StringUtil.equals(CONNECT, getMethod(header));
		}

		public static boolean isGet(byte[] header) {
			return StringUtil.equals(GET, getMethod(header));
		}

		public static boolean isPost(byte[] header) {
			return StringUtil.equals(POST, getMethod(header));
		}

		public static boolean hasQuery(byte[] header) {
			return !hasPath(header) ? false : URIUtil.hasQuery(getPath(header));
		}

		/*
		 * Query
		 */
		public static String getQuery(byte[] header) {
			String query = null;
			if (!hasPath(header)) {
				// Logs an error and returns null when there is no request line.
				Logger.error(Header.class, "getQuery", "path not found.");
			} else {
				query = URIUtil.getQuery(getPath(header));
			}
			return query;
		}

		public static HashMapEX getQueries(byte[] header) {
			HashMapEX queries = new HashMapEX();
			// Always returns a new map, filled from the query string, which may be null.
			queries.setQuery(getQuery(header));
			return queries;
		}

		/*
		 * Cookie
		 */
		public static boolean hasCookie(byte[] header) {
			final HashMapEX headers = getHeaders(header);
			return HashMapEX.empty(headers) ? false : headers.has("Cookie");
		}

		public static String getCookie(byte[] header) {
			final HashMapEX headers = getHeaders(header);
			String cookie = null;
			if (HashMapEX.empty(headers)) {
				Logger.error(Header.class, "getCookie", "header is empty.");
			} else {
				cookie = headers.getString("Cookie");
			}
			return cookie;
		}

		public static HashMapEX getCookies(byte[] header) {
			HashMapEX cookies = new HashMapEX();
			// Parses the raw Cookie value into a new map, which is returned even when there is no
			// Cookie header.
			cookies.setCookie(getCookie(header));
			return cookies;
		}
	}

	/**
	 * HTTPRequest.Body.
	 */
	public static class Body {
	}
}
