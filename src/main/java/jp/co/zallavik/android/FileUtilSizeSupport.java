package jp.co.zallavik.android;

import java.io.File;

public class FileUtilSizeSupport extends FileUtilStatSupport {

	/**
	 * all length as a Byte size.
	 * 
	 * @param file
	 * @return
	 */
	public static long sizeB(File file) {
		// Gives -1 for null, missing files and directories. The String overload gives 0 for a null
		// path instead.
		long length = -1;

		if (file == null) {
			Logger.error(FileUtil.class, "sizeB", "file is null.");
		} else if (!FileUtil.isFile(file)) {
			Logger.error(FileUtil.class, "sizeB", "file '%s' is not exist.", file.getAbsolutePath());
		} else {
			length = file.length();
		}

		return length;
	}

	/**
	 * all length as a Byte size.
	 * 
	 * @param path
	 * @return
	 */
	public static long sizeB(String path) {
		long length;

		if (path == null) {
			Logger.error(FileUtil.class, "sizeB", "path is null.");
			length = 0;
		} else {
			length = FileUtil.sizeB(new File(path));
		}

		return length;
	}

	/**
	 * all length as a KByte size.
	 * 
	 * @param file
	 * @return
	 */
	public static int sizeKB(File file) {
		// Integer division truncates, so 1535 bytes gives 1. The -1 error value becomes 0.
		return (int)(FileUtil.sizeB(file) / 1024);
	}

	/**
	 * all length as a KByte size.
	 * 
	 * @param path
	 * @return
	 */
	public static int sizeKB(String path) {
		int size = 0;

		if (path == null) {
			Logger.error(FileUtil.class, "sizeKB", "path is null.");
		} else {
			size = FileUtil.sizeKB(new File(path));
		}

		return size;
	}

	/**
	 * all length as a MByte size.
	 * 
	 * @param file
	 * @return
	 */
	public static int sizeMB(File file) {
		// Truncates twice, so 1048575 bytes gives 0. Errors also give 0.
		return (int)(FileUtil.sizeB(file) / 1024 / 1024);
	}

	/**
	 * all length as a MByte size.
	 * 
	 * @param path
	 * @return
	 */
	public static int sizeMB(String path) {
		int size = 0;

		if (path == null) {
			Logger.error(FileUtil.class, "sizeMB", "path is null.");
		} else {
			size = FileUtil.sizeMB(new File(path));
		}

		return size;
	}
	
}
