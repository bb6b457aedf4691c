/*
 * Buffer holding one raw HTTP message, header and body together. Every accessor copies the whole
 * buffer and hands it to HTTPBase to parse, so nothing is cached and each call costs a full copy.
 * Setters rebuild the message: they read the parts they keep, reset the buffer and write the
 * joined bytes back.
 */
package jp.co.zallavik.android.io;

import java.io.ByteArrayOutputStream;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.net.HTTPBase;

public class HTTPByteArrayOutputStream extends ByteArrayOutputStream {

	public HTTPByteArrayOutputStream() {
		super();
	}

	public HTTPByteArrayOutputStream(byte[] bs) {
		super();
		this.set(bs);
	}

	/**
	 * The reset comes before the write, so afterwards the buffer holds exactly bs; a null bs
	 * leaves it empty.
	 */
	public boolean set(byte[] bs) {
		this.reset();
		this.write(bs);
		return true;
	}

	public void write(byte[] b) {
		if(b == null) {
			Logger.error(HTTPByteArrayOutputStream.class, "write", "buffer is null.");
			return;
		}
		try {
			super.write(b);
		} catch(Exception e) {}
	}

	public long getHeaderLength() {
		return HTTPBase.getHeaderLength(this.toByteArray());
	}

	public byte[] getBody() {
		return HTTPBase.getBody(this.toByteArray());
	}

	public boolean hasBody() {
		return HTTPBase.hasBody(this.toByteArray());
	}

	public long getBodyLength() {
		return HTTPBase.getBodyLength(this.toByteArray());
	}

	public boolean hasHeader() {
		return HTTPBase.hasHeader(this.toByteArray());
	}

	public byte[] getHeader() {
		return HTTPBase.getHeader(this.toByteArray());
	}

	public boolean set(byte[] header, byte[] body) {
		return this.set(HTTPBase.concat(header, body));
	}

	public boolean setHeader(byte[] reqres, byte[] header) {
		// The start line and a CRLF are put in front of the header fields to form the full header
		// block.
		return this.setHeader(ArrayUtil.concat(ArrayUtil.concat(reqres, HTTPBase.CRLF), header));
	}

	public boolean setHeader(byte[] header) {
		// The current body is read before set resets the buffer, so replacing the header keeps the
		// body.
		return this.set(header, this.getBody());
	}

	public boolean setBody(byte[] b) {
		// With no header there is nothing to attach a body to, so the call fails and the buffer
		// stays as it was.
		if(!this.hasHeader()) return false;
		return this.set(this.getHeader(), b);
	}

	public boolean empty() {
		return this.size() == 0;
	}

	public HashMapEX getHeaders() {
		return HTTPBase.Header.getHeaders(this.getHeader());
	}

	/**
	 * Returns the contents and empties the buffer in one step, ready for the next message.
	 */
	public byte[] toByteArrayAndReset() {
		byte[] data = super.toByteArray();
		this.reset();
		return data;
	}

	public long getContentLength() {
		return HTTPBase.Header.getContentLength(this.getHeader());
	}

	public boolean hasContentLength() {
		return HTTPBase.Header.hasContentLength(this.getHeader());
	}

}
