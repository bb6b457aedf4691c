/*
 * Copies every byte written into two sinks, first the wrapped stream and then the file opened by
 * the FileOutputStream superclass, so data passed on to a reader is also kept on disk. delete
 * removes that file afterwards.
 */
package com.mellelia.skyforce.unity.proxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * download cache
 *
 */
public class CacheStream extends FileOutputStream {
	File mFile = null;
	OutputStream mOS = null;

	public CacheStream(File file, OutputStream stream) throws FileNotFoundException {
		super(file);

		mFile = file;
		mOS = stream;
	}

	@Override
	public void write(int oneByte) throws IOException {
		// The wrapped stream gets each byte before the file does, so if it throws, that byte is
		// never written to the file.
		mOS.write(oneByte);
		super.write(oneByte);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		mOS.write(buffer);
		super.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		mOS.write(buffer, byteOffset, byteCount);
		super.write(buffer, byteOffset, byteCount);
	}

	/**
	 * delete cache file
	 */
	public boolean delete() {
		return mFile.exists() ? mFile.delete() : false;
	}
}
