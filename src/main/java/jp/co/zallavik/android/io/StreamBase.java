/*
 * Null-checking wrappers around InputStream and OutputStream calls that log failures and turn
 * exceptions into return codes instead of throwing. read(InputStream) gathers a whole stream into
 * one array, using StreamUtil for each chunk's read and write.
 */
package jp.co.zallavik.android.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import jp.co.zallavik.android.Logger;

public class StreamBase {

	public static byte[] read(InputStream is) {
		// Reads in 65535-byte pieces. A negative read stops the loop: null if nothing was
		// gathered, otherwise the gathered bytes. A zero read also stops it and returns what was
		// gathered, so the result can be an empty array rather than null. A failed write into the
		// buffer returns null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] temp = new byte[65535];
		while(true) {
			int length = StreamUtil.read(is, temp);
			if(length < 0) {
				if(baos.size() == 0) {
					close(baos);
					return null;
				} else {
					break;
				}
			}
			if(length == 0) break;
			if(!StreamUtil.write(baos, temp, 0, length)) {
				close(baos);
				return null;
			}
		}
		byte[] data = baos.toByteArray();
		close(baos);
		return data;
	}

	public static int read(InputStream is, byte[] temp) {
		// -1 is returned for a null stream or a failed read, the same value InputStream.read gives
		// at end of stream, so callers handle both as the stream ending.
		int length = -1;
		if(is == null) {
			Logger.error(StreamBase.class, "read", "stream is null.");
			return length;
		}
		try {
			length = is.read(temp);
		} catch(SocketTimeoutException e) {
			// a timeout counts as nothing read
			length = 0;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(StreamBase.class, "read", "read failed.");
		}
		return length;
	}

	public static boolean write(OutputStream os, byte[] buf) {
		if(os == null) {
			Logger.error(StreamBase.class, "write", "stream is null.");
			return false;
		}
		try {
			os.write(buf);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(StreamBase.class, "write", "failed to write.");
		}
		return false;
	}

	public static boolean write(OutputStream os, byte[] buf, int offset, int length) {
		if(os == null) {
			Logger.error(StreamBase.class, "write", "stream is null.");
			return false;
		}
		try {
			os.write(buf, offset, length);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(StreamBase.class, "write", "failed to write.");
		}
		return false;
	}

	/**
	 * Returns false both for a null stream and when close throws; flush below follows the same
	 * rule.
	 */
	public static boolean close(OutputStream os) {
		if(os == null) {
			Logger.error(StreamBase.class, "close", "stream is null.");
			return false;
		}
		try {
			os.close();
			return true;
		} catch(Exception e) {
			Logger.error(StreamBase.class, "close", "failed to close.");
		}
		return false;
	}

	public static boolean close(InputStream is) {
		if(is == null) {
			Logger.error(StreamBase.class, "close", "stream is null.");
			return false;
		}
		try {
			is.close();
			return true;
		} catch(Exception e) {
			Logger.error(StreamBase.class, "close", "failed to close.");
		}
		return false;
	}

	public static boolean isAvailable(InputStream is) {
		if(is == null) {
			Logger.error(StreamBase.class, "isAvailable", "stream is null.");
			return false;
		}
		return StreamBase.available(is) > 0;
	}

	public static boolean isAvailableOR(InputStream is0, InputStream is1) {
		// Short-circuits: is1 is not checked once is0 has bytes ready.
		return StreamBase.isAvailable(is0) || StreamBase.isAvailable(is1);
	}

	/**
	 * Returns 0 for a null stream but -1 when available() throws; isAvailable treats both as
	 * nothing to read.
	 */
	public static int available(InputStream is) {
		if(is == null) {
			Logger.error(StreamBase.class, "available", "stream is null.");
			return 0;
		}
		try {
			return is.available();
		} catch(Exception e) {
			Logger.error(StreamBase.class, "available", "failed to available.");
		}
		return -1;
	}

	public static boolean flush(OutputStream os) {
		if(os == null) {
			Logger.error(StreamBase.class, "flush", "stream is null.");
			return false;
		}
		try {
			os.flush();
			return true;
		} catch(Exception e) {
			Logger.error(StreamBase.class, "flush", "failed to flush.");
		}
		return false;
	}

}
