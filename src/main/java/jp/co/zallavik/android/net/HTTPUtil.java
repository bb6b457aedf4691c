package jp.co.zallavik.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.Logger;

/**
 * One HTTP request over HttpURLConnection: connect sends it (with the body that a subclass set),
 * read gives the answer in chunks of the buffer. The response code stays known after
 * disconnect.
 */
public class HTTPUtil extends HTTPUtilPropertySupport {
	protected String method = "GET";
	/** The request's body and its Content-Type, sent by connect when set. */
	protected byte[] body = null;
	protected String contentType = null;
	private InputStream input = null;
	private int responseCode = 0;

	public void setMethod(String method) {
		this.method = method;
	}

	public boolean connect(String url) {
		this.url = url;
		// Reset first, so a failed connect never reports the previous response's code.
		responseCode = 0;
		httpURLConnection = URLUtil.openConnection(url);
		if (httpURLConnection == null) {
			Logger.error(this, "connect", "url '%s' is not valid.", url);
			return false;
		}
		HttpURLConnectionUtil.setRequestMethod(httpURLConnection, method);
		if (body != null) {
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Content-Type", contentType);
			// A fixed length sends Content-Length and streams the body without buffering it.
			httpURLConnection.setFixedLengthStreamingMode(body.length);
			OutputStream out = HttpURLConnectionUtil.getOutputStream(httpURLConnection);
			try {
				out.write(body);
				// The body must be written and closed before the response is asked for.
				out.close();
			} catch (IOException | NullPointerException e) {
				Logger.error(this, "connect", "failed to send to '%s'.", url);
				// A failed send closes the connection, and responseCode stays 0.
				disconnect();
				return false;
			}
		}
		if (!HttpURLConnectionUtil.connect(httpURLConnection)) {
			Logger.error(this, "connect", "failed to connect to '%s'.", url);
			disconnect();
			return false;
		}
		responseCode = HttpURLConnectionUtil.getResponseCode(httpURLConnection);
		// input may be null; read then reports the end (-1).
		input = HttpURLConnectionUtil.getInputOrErrorStream(httpURLConnection);
		// true for any status code, even 404 or 500; isSuccess tells 2xx apart.
		return responseCode > 0;
	}

	/**
	 * Reads the next chunk of the answer into buffer: its length, -1 at the end, or -2 when the
	 * reading failed before the end.
	 */
	public int read() {
		try {
			// A chunk may be shorter than the buffer; use only the returned length.
			return input == null ? -1 : input.read(buffer);
		} catch (IOException e) {
			Logger.error(this, "read", "failed to read from '%s'.", url);
			return -2;
		}
	}

	public boolean disconnect() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		input = null;
		// false when there was no connection.
		boolean result = httpURLConnection != null && HttpURLConnectionUtil.disconnect(httpURLConnection);
		// Cleared even when disconnect fails, so the next connect starts fresh; responseCode is
		// kept.
		httpURLConnection = null;
		return result;
	}

	/** The last response's status code (0 when none came). */
	public int getResponseCode() {
		return responseCode;
	}

	public boolean isSuccess() {
		// Only 2xx; a redirect that was not followed counts as no success.
		return responseCode >= 200 && responseCode < 300;
	}
}
