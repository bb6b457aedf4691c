/*
 * Byte buffer that drops, whole and silently, any byte-array write that would push its size past
 * overflow (1,000,000 bytes): at 999,990 bytes, a 20-byte write is discarded. Strings are
 * converted with the default charset and go through the three-argument write, which skips that
 * limit.
 */
package jp.co.zallavik.android.io;

import java.io.ByteArrayOutputStream;

import jp.co.zallavik.android.Logger;

public class ByteArrayOutputStreamEX extends ByteArrayOutputStream {

	protected int overflow = 1000000;

	public void write(String buffer) {
		if(buffer == null) return;
		super.write(buffer.getBytes(), 0, buffer.getBytes().length);
	}

	public void write(byte[] b) {
		if(b == null) return;
		if(this.size() + b.length > this.overflow) {
			Logger.trace(this, "write", "buffer is overflow.");
			return;
		}
		try {
			super.write(b);
		} catch(Exception e) {}
	}

}
