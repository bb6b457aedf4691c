/*
 * Splits a raw HTTP message held in a byte array at its first blank line (CRLF CRLF) into header
 * and body, and reads fields from the header part. The nested Header class turns the header text
 * into a name-to-value map. The content-type, transfer-encoding and length checks are answered
 * from that map, and each gives false or -1 when the map is empty. The outer methods find the
 * blank line and slice the header or body around it. When the header says the body is chunked,
 * they pass the body to HTTPResponse.Body to decode, and concat can rebuild a whole message.
 */
package jp.co.zallavik.android.net;

import java.util.ArrayList;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.StringUtil;

/**
 * <p>{@link HTTPBase} for HTTP.</p>
 */
public class HTTPBase {

	/*
	 * Header
	 */
	public static class Header {
		static public HashMapEX getHeaders(byte[] header) {
			return getHeaders(StringUtil.get(header));
		}

		/**
		 * Returns null, not an empty map, for empty input; otherwise one entry per header line,
		 * keyed by the text before the first colon, with both sides trimmed. Example: "Host:
		 * example.com:8080" gives key "Host" and value "example.com:8080", because the name group
		 * cannot contain a colon.
		 */
		protected static HashMapEX getHeaders(String header) {
			HashMapEX hash = null;
			if (StringUtil.empty(header)) {
				hash = null;
			} else {
				String[] reqs = StringUtil.preg_split("(\r\n)", header);
				hash = new HashMapEX();
				if (StringUtil.empty(reqs)) {
				} else {
					for (String req : reqs) {
						// Lines starting with GET, POST, CONNECT or HTTP/1.x are skipped so they
						// never become map entries, and lines without a colon are dropped by the
						// next match.
						if (StringUtil.preg_match("^(GET|POST|CONNECT|HTTP\\/1\\.\\d) .*$", req)) {

						} else {
							ArrayList<String> matched = new ArrayList<String>();
							if (StringUtil.preg_match("^([^:]+):(.+)$", req, matched)) {
								hash.set(StringUtil.trim(matched.get(1)),
										StringUtil.trim(matched.get(2)));
							}
						}
					}
				}
			}
			return hash;
		}

		/**
		 * <p>isMultipart.</p>
		 *
		 * @param buffer HTTP
		 * @return boolean
		 */
		public static boolean isMultipart(byte[] buffer) {
			return isMultipart(getHeaders(buffer));
		}

		public static boolean isMultipart(HashMapEX headers) {
			final String key = "Content-Type";
			// A missing map or missing Content-Type gives false; otherwise any value starting with
			// "multipart/" counts, such as "multipart/form-data; boundary=x".
			return HashMapEX.empty(headers) || !headers.has(key) ? false : StringUtil.preg_match(
					"^multipart/.+$", headers.getString(key));
		}

		/**
		 * <p>isChunked.</p>
		 * <p>Transfer-Encoding := Transfer-Encoding [chunked]</p>
		 * <p>{@link} HTTP 1.1</p>
		 *
		 * @param buffer HTTP
		 * @return boolean
		 */
		public static boolean isChunked(byte[] buffer) {
			return isChunked(getHeaders(buffer));
		}

		public static boolean isChunked(HashMapEX headers) {
			final String key = "Transfer-Encoding";
			// The whole Transfer-Encoding value is compared with "chunked", so a value listing
			// several codings does not count here.
			return HashMapEX.empty(headers) || !headers.has(key) ? false : StringUtil.equals(
					headers.getString(key), "chunked");
		}

		/**
		 * <p>getContentLength.</p>
		 *
		 * @param header HTTP Header
		 * @return long
		 */
		public static long getContentLength(byte[] header) {
			return getContentLength(getHeaders(header));
		}

		protected static long getContentLength(HashMapEX headers) {
			final String key = "Content-Length";
			// Gives -1 for an empty header map and passes -1 as the default when Content-Length is
			// absent, so callers can tell a missing length from zero.
			return HashMapEX.empty(headers) ? -1 : headers.getLong(key, -1);
		}

		/**
		 * <p>hasContentLength.</p>
		 *
		 * @param header HTTP Header
		 * @return boolean
		 */
		public static boolean hasContentLength(byte[] header) {
			return hasContentLength(getHeaders(header));
		}

		protected static boolean hasContentLength(HashMapEX headers) {
			final String key = "Content-Length";
			return HashMapEX.empty(headers) ? false : headers.has(key);
		}
	}

	/**
	 * CR LF, one line end.
	 */
	public static byte[] CRLF = { 13, 10 };

	/**
	 * Two line ends in a row: the blank line that closes an HTTP header.
	 */
	public static byte[] DELIMITER = { 13, 10, 13, 10 };

	/**
	 * ASCII "0" and two line ends: the zero-size chunk that closes a chunked body.
	 */
	public static final byte[] CHUNK0 = { 48, 13, 10, 13, 10 };

	/**
	 * <p>EOFのインデックスを返す.</p>
	 *
	 * @param buffer HTTP
	 * @return EOFの開始インデックス
	 */
	protected static int findEOF(byte[] buffer) {
		// The index of the first CRLF CRLF, which is also the header length, or -1 while the
		// header is incomplete.
		return StringUtil.indexOf(buffer, DELIMITER);
	}

	/**
	 * <p>EOFがあるか.</p>
	 *
	 * @param buffer
	 * @return EOFがあるか
	 */
	protected static boolean hasEOF(byte[] buffer) {
		return findEOF(buffer) != -1;
	}

	/**
	 * <p>HTTP Request/Response Headerの有無</p>
	 *
	 * @param buffer HTTP
	 * @return Headerの有無
	 */
	public static boolean hasHeader(byte[] buffer) {
		// Header and body presence use the same test, so both are true once the blank line has
		// arrived, even if no body bytes follow it.
		return hasEOF(buffer);
	}

	/**
	 * <p>HTTP Request/Response Bodyの有無</p>
	 *
	 * @param buffer HTTP
	 * @return Bodyの有無
	 */
	public static boolean hasBody(byte[] buffer) {
		return hasEOF(buffer);
	}

	/**
	 * <p>Bodyを取得する.</p>
	 *
	 * @param buffer HTTP Request/Response
	 * @return Body
	 */
	public static byte[] getBody(byte[] buffer) {
		// The body starts after the four delimiter bytes. Example: "GET / HTTP/1.1\r\n\r\nabc" has
		// the delimiter at 14, so the body is sliced from 18 and is "abc". This returns null
		// before the blank line arrives.
		return !hasBody(buffer) ? null : ArrayUtil.slice(buffer, HTTPRequest.findEOF(buffer)
				+ DELIMITER.length);
	}

	/**
	 * <p>Bodyの長さを取得する.</p>
	 *
	 * @param buffer HTTP Request/Response
	 * @return Bodyの長さ
	 */
	public static long getBodyLength(byte[] buffer) {
		// Counts the bytes after the blank line; in the example above this is 21 - 18 = 3. A
		// result of -1 means the header is not complete.
		return !HTTPRequest.hasEOF(buffer) ? -1
				: buffer.length - (HTTPRequest.findEOF(buffer) + DELIMITER.length);
	}

	/**
	 * <p>Headerを取得する.</p>
	 *
	 * @param buffer HTTP
	 * @return Header
	 */
	public static byte[] getHeader(byte[] buffer) {
		// Leaves out the delimiter, so the last header line has no trailing CRLF; in the example
		// this is the 14 bytes from 0.
		return !HTTPRequest.hasEOF(buffer) ? null : ArrayUtil.slice(buffer, 0,
				HTTPRequest.findEOF(buffer));
	}

	/**
	 * <p>Headerの長さを取得する.</p>
	 *
	 * @param buffer HTTP
	 * @return Headerの長さ
	 */
	public static long getHeaderLength(byte[] buffer) {
		return !HTTPRequest.hasEOF(buffer) ? -1 : HTTPRequest.findEOF(buffer);
	}

	public static byte[] concat(byte[] header, byte[] body) {
		// Puts exactly one blank line between the parts: a header already ending in CRLF gets one
		// more CRLF, and any other header gets the full delimiter. Headers from getHeader fall in
		// the second case.
		return StringUtil.endsWithCRLF(header) ? ArrayUtil.concat(header, CRLF, body) : ArrayUtil
				.concat(header, DELIMITER, body);
	}

	public static byte[] getBodyUnchunked(byte[] buffer) {
		byte[] body = getBody(buffer);
		// The chunked test reads the header of the whole buffer, and the decoded body then
		// replaces the raw slice.
		if (isChunked(buffer)) { // 上書き
			body = HTTPResponse.Body.getUnchunked(body);
		}
		return body;
	}

	public static byte[] getUnchunked(byte[] buffer) {
		byte[] header = getHeader(buffer);
		// Returns a non-chunked message as the same array; a chunked one is rebuilt from the
		// unchanged header and the decoded body.
		return Header.isChunked(header) ? concat(header, HTTPResponse.Body.getUnchunked(getBody(buffer)))
				: buffer;
	}

	public static boolean isChunked(byte[] buffer) {
		return Header.isChunked(getHeader(buffer));
	}
}
