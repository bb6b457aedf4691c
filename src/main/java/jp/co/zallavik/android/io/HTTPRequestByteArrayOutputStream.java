/*
 * Request-side view of the HTTP buffer: each call parses the header through HTTPRequest.Header to
 * report the method, path, host, port, query and cookies. Edits to the request line or to single
 * header fields rebuild the header and write it back with the existing body, through the parent's
 * setHeader methods.
 */
package jp.co.zallavik.android.io;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;
import jp.co.zallavik.android.net.HTTPBase;
import jp.co.zallavik.android.net.HTTPRequest;

public class HTTPRequestByteArrayOutputStream extends HTTPByteArrayOutputStream {

	public boolean isConnect() {
		return HTTPRequest.Header.isConnect(this.getHeader());
	}

	public boolean isGet() {
		return HTTPRequest.Header.isGet(this.getHeader());
	}

	public boolean isPost() {
		return HTTPRequest.Header.isPost(this.getHeader());
	}

	public boolean hasRequest() {
		return HTTPRequest.Header.hasRequest(this.getHeader());
	}

	public String getRequest() {
		return this.hasRequest() ? HTTPRequest.Header.getRequest(this.getHeader()) : null;
	}

	/**
	 * Replaces only the request line. The header is sliced at its first CRLF and the new line goes
	 * in front, so "GET /a HTTP/1.1\r\nHost: x" with "GET /b HTTP/1.1" becomes "GET /b
	 * HTTP/1.1\r\nHost: x". Fails if there is no request line or no CRLF.
	 */
	public boolean setRequest(byte[] request) {
		if(!this.hasRequest()) return false;
		int index = StringUtil.indexOf(this.getHeader(), HTTPBase.CRLF);
		if(index < 0) return false;
		return this.setHeader(ArrayUtil.concat(request, ArrayUtil.slice(this.getHeader(), index)));
	}

	/**
	 * Keeps the current method and writes the version as HTTP/1.1, so only the path, and possibly
	 * the version, changes.
	 */
	public boolean setPath(byte[] path) {
		// GET / HTTP/1.1
		return this.setRequest(String.format("%s %s %s", this.getMethod(), StringUtil.get(path), "HTTP/1.1").getBytes());
	}

	public String getHost() {
		return HTTPRequest.Header.getHost(this.getHeader());
	}

	public boolean hasHost() {
		return HTTPRequest.Header.hasHost(this.getHeader());
	}

	public String getPort() {
		return HTTPRequest.Header.getPort(this.getHeader());
	}

	public boolean hasPort() {
		return HTTPRequest.Header.hasPort(this.getHeader());
	}

	public boolean hasMethod() {
		return HTTPRequest.Header.hasMethod(this.getHeader());
	}

	public String getMethod() {
		return HTTPRequest.Header.getMethod(this.getHeader());
	}

	public boolean hasPath() {
		return HTTPRequest.Header.hasPath(this.getHeader());
	}

	public String getPath() {
		return HTTPRequest.Header.getPath(this.getHeader());
	}

	/**
	 * With no header there is nothing to remove, so it reports success. Otherwise the request line
	 * and the parsed header map are read, the key is dropped, and the header is rebuilt from that
	 * line plus the map's fields; the body is kept. An empty request line or header map fails and
	 * leaves the buffer unchanged.
	 */
	public boolean rmHeader(final String key) {
		if(!this.hasHeader()) return true;
		String request = this.getRequest();
		if(StringUtil.empty(request)) {
			Logger.error(HTTPRequestByteArrayOutputStream.class, "rmHeader", "request is null.");
			return false;
		}
		HashMapEX headers = this.getHeaders();
		if(HashMapEX.empty(headers)) {
			Logger.error(HTTPRequestByteArrayOutputStream.class, "rmHeader", "headers is null.");
			return false;
		}
		headers.remove(key);
		return this.setHeader(request.getBytes(), headers.getHeader().getBytes());
	}

	/**
	 * Same rebuild as rmHeader, except that the key is added or overwritten with val.
	 */
	public boolean setHeader(final String key, final String val) {
		if(!this.hasHeader()) return true;
		String request = this.getRequest();
		if(StringUtil.empty(request)) {
			Logger.error(HTTPRequestByteArrayOutputStream.class, "setHeader", "request is null.");
			return false;
		}
		HashMapEX headers = this.getHeaders();
		if(HashMapEX.empty(headers)) {
			Logger.error(HTTPRequestByteArrayOutputStream.class, "setHeader", "headers is null.");
			return false;
		}
		headers.set(key, val);
		return this.setHeader(request.getBytes(), headers.getHeader().getBytes());
	}

	public boolean hasQuery() {
		return HTTPRequest.Header.hasQuery(this.getHeader());
	}

	public String getQuery() {
		return HTTPRequest.Header.getQuery(this.getHeader());
	}

	/**
	 * Returns null, not an empty map, when the request has no query; getCookies does the same for
	 * cookies.
	 */
	public HashMapEX getQueries() {
		return this.hasQuery() ? HTTPRequest.Header.getQueries(this.getHeader()) : null;
	}

	public boolean hasCookie() {
		return HTTPRequest.Header.hasCookie(this.getHeader());
	}

	public String getCookie() {
		return HTTPRequest.Header.getCookie(this.getHeader());
	}

	public HashMapEX getCookies() {
		return this.hasCookie() ? HTTPRequest.Header.getCookies(this.getHeader()) : null;
	}

	public boolean isMultipart() {
		return HTTPBase.Header.isMultipart(this.getHeader());
	}

	/**
	 * Checks the whole buffer, body included, not just the header.
	 */
	public boolean hasHTTPRequest() {
		return HTTPRequest.hasHTTPRequest(this.toByteArray());
	}

}
