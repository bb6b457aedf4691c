/*
 * Opens a file for writing, appending or truncating per the flag, and returns null instead of
 * throwing when the file can't be opened.
 */
package jp.co.zallavik.android.io;

import java.io.File;
import java.io.FileOutputStream;

public class FileOutputStreamUtil {

	public static FileOutputStream get(File file, boolean append) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, append);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return fos;
	}

}
