package jp.co.zallavik.android.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.io.StreamUtil;
import jp.co.zallavik.android.math.MathUtil;

/**
 * HTTPBase for client.
 */
public class HTTPResponse extends HTTPBase {

	/**
	 * HTTPResponse.Header.
	 */
	public static class Header extends HTTPBase.Header {

		/**
		 * Not anchored at the end; group 1 is the status code, so "HTTP/1.1 304 Not Modified"
		 * gives "304".
		 */
		public static final String REGEXP_RESPONSE = "^HTTP\\/1\\.\\d (\\d+)";

		/**
		 * <p>hasResponse.</p>
		 *
		 * @param header HTTP Header
		 * @return bool
		 */
		public static boolean hasResponse(byte[] header) {
			return hasResponse(StringUtil.get(header));
		}

		public static boolean hasResponse(String header) {
			boolean result = false;
			if (!StringUtil.empty(header)) {
				String[] lines = StringUtil.preg_split("(\r\n)", header);
				if (!StringUtil.empty(lines)) {
					for (String line : lines) {
						if (StringUtil.preg_match(REGEXP_RESPONSE, line)) {
							result = true;
							break;
						}
					}
				}
			}
			return result;
		}

		public static String getResponse(byte[] header) {
			return getResponse(StringUtil.get(header));
		}

		protected static String getResponse(String header) {
			String response = null;
			if (!StringUtil.empty(header)) {
				String[] lines = StringUtil.preg_split("(\r\n)", header);
				if (!StringUtil.empty(lines)) {
					for (String line : lines) {
						if (StringUtil.preg_match(REGEXP_RESPONSE, line)) {
							/* urldecode */
							response = StringUtil.urldecode(line);
							break;
						}
					}
				}
			}
			return response;
		}

		/**
		 * <p>getResponseCode.</p>
		 *
		 * @param header HTTP Header
		 * @return String.
		 */
		public static String getResponseCode(byte[] header) {
			String result = null;
			final String response = getResponse(header);
			if (!StringUtil.empty(response)) {
				ArrayList<String> matched = new ArrayList<String>();
				if (StringUtil.preg_match(REGEXP_RESPONSE, response, matched)) {
					result = matched.get(1);
				}
			}
			return result;
		}

		/**
		 * <p>is304.</p>
		 *
		 * @param header byte[] HTTP Header.
		 * @return boolean
		 */
		public static boolean is304(byte[] header) {
			// A missing status line depends on how MathUtil.parseInt handles null.
			return MathUtil.parseInt(Header.getResponseCode(header)) == 304;
		}

		/**
		 * <p>is302.</p>
		 *
		 * @param header byte[] HTTP Header.
		 * @return boolean
		 */
		public static boolean is302(byte[] header) {
			return MathUtil.parseInt(Header.getResponseCode(header)) == 302;
		}
	}

	public static class Body {
		/**
		 * <P>hasChunk0.</P>
		 * <p>終端chunk(0 CRLF CRLF)があるか</p>
		 *
		 * @param body
		 * @return boolean
		 */
		public static boolean hasChunk0(byte[] body) {
			// Only at the body's end, where the last chunk stands; a data chunk holding these bytes
			// does not count.
			return StringUtil.indexOf(body, CHUNK0, Math.max(0, ArrayUtil.size(body) - CHUNK0.length)) > -1;
		}

		/**
		 * <P>Data helper for chunked.</P>
		 * Transfer-Encodingでchunkedになったものから生データを取り出す
		 *
		 * @param body
		 * @return byte[]
		 */
		public static byte[] getUnchunked(byte[] body) {
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int end = 0;
			while (true) {
				// Each step reads a hexadecimal size line that starts at end; for example,
				// "5\r\nhello\r\n" gives 5 bytes.
				final int crlf = StringUtil.indexOf(body, CRLF, end);
				if (crlf < 0) {
					Logger.trace(Body.class, "getUnchunked", "CRLF is not found.");
					break;
				}
				final int bytes = MathUtil.parseInt(ArrayUtil.slice(body, end, crlf - end), 16);
				// A size larger than the bytes left after the size line stops decoding, so a
				// partial body yields only its complete chunks.
				if (bytes < 0 || bytes > body.length - (CRLF.length + crlf)) {
					Logger.trace(Body.class, "getUnchunked", "chunk size is out of range.");
					break;
				}

				final byte[] data = ArrayUtil.slice(body, CRLF.length + crlf, bytes);
				if (data == null) {
					break;
				}

				StreamUtil.write(buffer, data);
				// Moves past the data and its trailing CR LF to the next size line.
				end = CRLF.length + crlf + bytes + CRLF.length;
				// Stops on the zero chunk, the last one; what follows it (trailers) is no data.
				if (bytes == 0) {
					// 正常系ループ脱出
					break;
				}
			}
			final byte[] result = buffer.toByteArray();
			StreamUtil.close(buffer);
			return result;
		}
	}
}
