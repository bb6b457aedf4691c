/*
 * Gathers all the stream helpers under one class through inheritance and adds small file and null
 * helpers. The file openers log and return null instead of throwing, so callers must check the
 * result before use.
 */
package jp.co.zallavik.android.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.Logger;

/**
 * 
 * <pre>Streamに関する拡張機能を提供するクラスです．</pre>
 */
public class StreamUtil extends StreamHTTPSupport {

	public static long copy(InputStream in, OutputStream out) {
		
		// Untimed copy with no listener; returns -1 for null streams or when nothing moved before
		// end of stream.
		return StreamListenerSupport.copy(in, out, (StreamListenerSupport.CopyListener)null);
	}

	public static FileInputStream getFileInputStream(String path) {

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(path);
		} catch (Exception e) {

			Logger.error(StreamUtil.class, "getFileInputStream", "failed to open stream '%s'.", path);
		}
		
		return fis;
	}

	public static FileOutputStream getFileOutputStream(String path) {

		return getFileOutputStream(path, false);
	}
	
	public static FileOutputStream getFileOutputStream(String path, boolean append) {

		FileOutputStream fos = null;

		try {
			// append false truncates an existing file; true writes after its end.
			fos = new FileOutputStream(path, append);
		} catch (Exception e) {

			Logger.error(StreamUtil.class, "getFileOutputStream", "failed to open stream '%s'.", path);
		}
		
		return fos;
	}
	
	public static boolean sync(InputStream in1, OutputStream out1,
			InputStream in2, OutputStream out2) {
		
		return StreamListenerSupport.sync(in1, out1, in2, out2, (StreamListenerSupport.SyncListener)null);
	}
	
	/**
	 * Only a null stream counts as empty; what it holds is not checked.
	 */
	public static boolean empty(OutputStream os) {
		
		if (os == null) {
			
			return true;
		}
		return false;
	}
}
