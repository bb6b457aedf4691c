package jp.co.zallavik.android;

import java.io.File;

public class FileUtilStatSupport {

	/**
	 * is directory.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isDir(File file) {
		return (file == null) ? false : file.isDirectory();
	}

	/**
	 * is directory.
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isDir(String path) {
		boolean result = false;

		if (path == null) {
			Logger.error(FileUtil.class, "isDir", "dir is null.");
		} else {
			result = FileUtil.isDir(new File(path));
		}

		return result;
	}

	public static boolean isEmpty(File file) {
		// A missing file has length 0, so it counts as empty as well.
		if (file == null || file.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(String path) {
		return FileUtil.isEmpty(new File(path));
	}

	public static boolean isExist(File file) {
		return (file == null) ? false : file.exists();
	}

	public static boolean isExist(String path) {
		return FileUtil.isExist(new File(path));
	}

	/**
	 * 指定したファイルが、有効時間内の状態かをチェックする。
	 * 
	 * <ul>
	 * <li>true  期限切れ
	 * <li>false 有効
	 * </ul>
	 * 
	 * @param file
	 * @param second
	 * @return
	 */
	public static boolean isExpired(File file, long second) {
		// Seconds are converted to milliseconds, so 60 becomes 60000.
		return FileUtil.isExpiredMillis(file, second * 1000);
	}

	/**
	 * 指定したファイルが、有効時間内の状態かをチェックする。
	 * 
	 * <ul>
	 * <li>true  期限切れ
	 * <li>false 有効
	 * </ul>
	 * 
	 * @param path
	 * @param second
	 * @return
	 */
	public static boolean isExpired(String path, long second) {
		return FileUtil.isExpired(new File(path), second);
	}

	public static boolean isExpiredMillis(File file, long expire_millis) {
		// Defaults to expired: null, a negative limit, a missing or unreadable file, and an
		// unknown modification time all return true.
		boolean result = true;

		if (file == null) {
			Logger.error(FileUtil.class, "isExpiredMillis", "file is null.");
		} else {
			final String path = file.getAbsolutePath();

			if (expire_millis < 0) {
				// nop. result = true;
			} else if (!FileUtil.isFile(path)) {
				Logger.trace(FileUtil.class, "isExpiredMillis", "file not exist.");
			} else if (!FileUtil.isReadable(path)) {
				Logger.notice(FileUtil.class, "isExpiredMillis", "file not readable.");
			} else {
				final long last_modified = FileUtil.getLastModified(path);
				if (last_modified < 0) {
					Logger.error(FileUtil.class, "isExpiredMillis", String.format("'%s' failed to get last modified.", path));
				} else {
					final long elapsed_millis = (DateUtil.unixtimeMillis() - last_modified);

					Logger.trace(FileUtil.class, "isExpiredMillis", String.format("'%s' is '%d' sec(s) elapsed.", path, elapsed_millis / 1000));

					// The comparison is strict, so an age equal to the limit is not expired. A
					// modification time in the future gives a negative age, which is never
					// expired.
					if (elapsed_millis > expire_millis) {
						Logger.trace(FileUtil.class, "isExpiredMillis", String.format("'%s' is expired", path));
						result = true;
					} else {
						Logger.trace(FileUtil.class, "isExpiredMillis", String.format("'%s' is not expired", path));
						result = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 指定したファイルが、有効時間内の状態かをチェックする。
	 * 
	 * <ul>
	 * <li>true  期限切れ
	 * <li>false 有効
	 * </ul>
	 * 
	 * @param path
	 * @param expire_millis
	 * @return
	 */
	public static boolean isExpiredMillis(String path, long expire_millis) {
		return FileUtil.isExpiredMillis(new File(path), expire_millis);
	}

	/**
	 * is file exist.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFile(File file) {
		// False for directories as well as for missing paths.
		return (file == null) ? false : file.isFile();
	}

	/**
	 * is file exist.
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isFile(String path) {
		return FileUtil.isFile(new File(path));
	}

	/**
	 * ファイルが参照可能か判定する。
	 * 
	 * <ul>
	 * <li>true  参照可能
	 * <li>false 参照不可能
	 * </ul>
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isReadable(File file) {
		return (file == null) ? false : file.canRead();
	}

	/**
	 * ファイルが参照可能か判定する。
	 * 
	 * <ul>
	 * <li>true  参照可能
	 * <li>false 参照不可能
	 * </ul>
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isReadable(String path) {
		return FileUtil.isReadable(new File(path));
	}

	/**
	 * ファイルが編集可能か判定する。
	 * 
	 * <ul>
	 * <li>true  編集可能
	 * <li>false 編集不可能
	 * </ul>
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isWriteable(File file) {
		return (file == null) ? false : file.canWrite();
	}

	/**
	 * ファイルが編集可能か判定する。
	 * 
	 * <ul>
	 * <li>true  編集可能
	 * <li>false 編集不可能
	 * </ul>
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isWriteable(String path) {
		return FileUtil.isWriteable(new File(path));
	}

}
