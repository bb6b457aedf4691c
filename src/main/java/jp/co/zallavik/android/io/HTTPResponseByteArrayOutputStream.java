/*
 * Response-side view of the HTTP buffer that also tracks whether a chunked body's final zero-size
 * chunk has arrived. write sets that flag as data comes in. hasHTTPResponse uses it, or the
 * Content-Length, or a 304 or 302 status, to decide whether the buffered response is complete.
 * Header edits rebuild the header from the status line and the parsed fields, keeping the body.
 */
package jp.co.zallavik.android.io;

import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.net.HTTPResponse;

public class HTTPResponseByteArrayOutputStream extends HTTPByteArrayOutputStream {

	/**
	 * Only write sets this, and nothing here clears it.
	 */
	protected boolean chunk0Found = false;

	public boolean is304() {
		return HTTPResponse.Header.is304(this.getHeader());
	}

	public boolean is302() {
		return HTTPResponse.Header.is302(this.getHeader());
	}

	public boolean isChunked() {
		return HTTPResponse.Header.isChunked(this.getHeader());
	}

	public String getResponseCode() {
		return HTTPResponse.Header.getResponseCode(this.getHeader());
	}

	public boolean hasChunk0() {
		return chunk0Found;
	}

	public void write(byte[] b) {
		super.write(b);
		// Only the bytes of this write are searched for the final chunk, and only once a header is
		// present that says the body is chunked.
		if(this.hasHeader() && this.isChunked() && HTTPResponse.Body.hasChunk0(b)) {
			Logger.trace(this, "write", "chunk0 is found.");
			chunk0Found = true;
		}
	}

	public boolean hasHTTPResponse() {
		// Checks in order. A chunked body whose final chunk was seen is complete. Otherwise, with
		// a Content-Length, the body must be at least that long: 100 declared and 60 buffered
		// gives false, 100 buffered gives true. Otherwise a 304 or 302 counts as complete whatever
		// the body. Anything else is not complete yet.
		if(!this.hasHeader()) return false;
		if(this.isChunked() && this.hasChunk0()) {
			Logger.trace(this, "exit", "chunked 0 is found.");
		} else if(this.hasContentLength()) {
			Logger.trace(this, "exit", "content length is '%d', body length is '%d'.", this.getContentLength(), this.getBodyLength());
			if(this.getBodyLength() < this.getContentLength()) return false;
		} else if(this.is304()) {
			Logger.trace(this, "exit", "header is 304.");
		} else if(this.is302()) {
			Logger.trace(this, "exit", "header is 302.");
		} else {
			return false;
		}
		return true;
	}

	public boolean hasResponse() {
		return HTTPResponse.Header.hasResponse(this.getHeader());
	}

	public String getResponse() {
		return !this.hasResponse() ? null : HTTPResponse.Header.getResponse(this.getHeader());
	}

	/**
	 * Works like the request version, with the status line in place of the request line. No header
	 * means success; an empty status line or header map means failure.
	 */
	public boolean rmHeader(final String key) {
		if(!this.hasHeader()) return true;
		String response = this.getResponse();
		if(StringUtil.empty(response)) {
			Logger.error(HTTPResponseByteArrayOutputStream.class, "rmHeader", "response is null.");
			return false;
		}
		HashMapEX headers = this.getHeaders();
		if(HashMapEX.empty(headers)) {
			Logger.error(HTTPResponseByteArrayOutputStream.class, "rmHeader", "headers is null.");
			return false;
		}
		headers.remove(key);
		return this.setHeader(response.getBytes(), headers.getHeader().getBytes());
	}

	/**
	 * Adds or overwrites key with val, using the same rebuild.
	 */
	public boolean setHeader(final String key, final String val) {
		if(!this.hasHeader()) return true;
		String response = this.getResponse();
		if(StringUtil.empty(response)) {
			Logger.error(HTTPResponseByteArrayOutputStream.class, "setHeader", "request is null.");
			return false;
		}
		HashMapEX headers = this.getHeaders();
		if(HashMapEX.empty(headers)) {
			Logger.error(HTTPResponseByteArrayOutputStream.class, "setHeader", "headers is null.");
			return false;
		}
		headers.set(key, val);
		return this.setHeader(response.getBytes(), headers.getHeader().getBytes());
	}

}
