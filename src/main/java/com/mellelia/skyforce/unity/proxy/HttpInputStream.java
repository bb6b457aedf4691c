/*
 * Reads an HTTP header byte by byte from a wrapped stream. Each byte is copied into a buffer, and
 * the last four are kept in a sliding window. When that window equals the blank line CRLF CRLF,
 * the buffered text becomes the header, its Content-Length is parsed, and read reports -1. The
 * body is left unread in the wrapped stream.
 */
package com.mellelia.skyforce.unity.proxy;

import com.mellelia.common.RegexUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * read http header
 * 
 */
public class HttpInputStream extends InputStream {

	static final int CAPACTY = 4;
	byte[] queue = new byte[CAPACTY];
	byte[] split = "\r\n\r\n".getBytes();
	InputStream mInputStream = null;
	ByteArrayOutputStream mBufferOutputStream = null;
	String mHeader = null;
	long mContentLength = 0;

	public HttpInputStream(InputStream is) {
		mInputStream = is;
		mBufferOutputStream = new ByteArrayOutputStream();
	}

	@Override
	public int read() throws IOException {
		int value = mInputStream.read();

		if (value == -1) {
			// End of stream before the blank line is thrown as an error rather than returned as
			// -1, because -1 is kept to mean the header is complete.
			throw new EOFException("eof");
		}

		mBufferOutputStream.write(value);

		System.arraycopy(queue, 1, queue, 0, queue.length - 1);
		queue[queue.length - 1] = (byte) value;
		if (Arrays.equals(queue, split)) {
			// Each byte is buffered before this check, so the header text includes its closing
			// CRLF CRLF.
			mHeader = new String(mBufferOutputStream.toByteArray());
			// header names are case-insensitive: "Content-length" counts too
			mContentLength = RegexUtils.findInt(mHeader,
					"(?i)Content-Length: (\\d+)?", 0);
			value = -1; // 読みきった
		}

		return value;
	}

	public int readAll() throws IOException {
		int readByte = 0;
		int totalByte = 0;

		while ((readByte = read()) > 0) {
			totalByte += readByte;
		}

		return totalByte;
	}

	public String getHeader() {
		return mHeader;
	}

	public long getContentLength() {
		return mContentLength;
	}

	@Override
	public void close() throws IOException {
		if (mBufferOutputStream != null) {
			try {mBufferOutputStream.close();}catch(IOException e) {}
		}
		super.close();
	}
}
