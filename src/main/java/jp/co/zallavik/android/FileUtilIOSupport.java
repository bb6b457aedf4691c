/*
 * Does file copy, recursive delete, directory creation, move, read and write, reporting each
 * outcome as a boolean or a null result and logging failures. The write overloads for strings,
 * paths and streams all lead to a byte or stream write that first creates the parent directory
 * with mkdir(dirname(file)), then opens, writes and closes. Calls go through FileUtil, so they
 * reach the static methods gathered in that subclass.
 */
package jp.co.zallavik.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.io.FileOutputStreamUtil;
import jp.co.zallavik.android.io.StreamUtil;

public class FileUtilIOSupport extends FileUtilSizeSupport {

	/**
	 * copy file.
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	public static boolean copy(String from, String to) {
		boolean result = false;

		if (StringUtil.emptyOR(from, to)) {
			Logger.error(FileUtil.class, "copy", "from or to is empty.");
		} else {
			final File resource_file = new File(from);
			if (FileUtil.empty(resource_file)) {
				Logger.error(FileUtil.class, "copy", "from is not valid.");
			} else {
				final InputStream in = StreamUtil.getFileInputStream(from);
				OutputStream out = StreamUtil.getFileOutputStream(to);

				// A copy count of 0 or more counts as success. Both streams are closed whether or
				// not the copy worked.
				if (StreamUtil.copy(in, out) > -1) result = true;
				StreamUtil.close(in);
				StreamUtil.close(out);
			}
		}

		return result;
	}

	public static boolean delete(File file) {
		boolean result = false;

		if (file == null) {
			Logger.error(FileUtil.class, "delete", "file is null.");
		} else {
			String path = file.getAbsolutePath();

			// Children are deleted first because File.delete fails on a non-empty directory. A
			// child's failure is not returned; the directory's own delete decides the result.
			if (file.isDirectory()) {
				final String[] files = file.list();
				for (String recursive_file : files) {
					FileUtil.delete(String.format("%s/%s", path, recursive_file));
				}
			}

			// A path that no longer exists counts as deleted, so deleting twice returns true.
			if (!file.exists()) {
				Logger.trace(FileUtil.class, "delete", "'%s' is already deleted.", path);
				result = true;
			} else if (!file.delete()) {
				Logger.trace(FileUtil.class, "delete", "failed to delete '%s'.", path);
				result = false;
			} else {
				Logger.trace(FileUtil.class, "delete", "'%s' is deleted.", path);
				result = true;
			}
		}

		return result;
	}

	public static boolean delete(File[] files) {
		boolean result = false;

		if (files == null) {
			// nop
		} else {
			// This stops at the first failure; files already deleted stay deleted. A null array
			// gives false and an empty array gives true.
			for(File file : files) {
				if (!FileUtil.delete(file)) {
					return false;
				}
			}

			result = true;
		}

		return result;
	}

	public static boolean delete(String path) {
		return FileUtil.delete(new File(path));
	}

	/**
	 * delete files.
	 * 
	 * @param paths
	 * @return
	 */
	public static boolean delete(String[] paths) {
		boolean result = false;

		if (paths == null) {
			// nop
		} else {
			// Same rules as the File[] form: it stops at the first failure, null gives false and
			// empty gives true.
			for(String path : paths) {
				if (!FileUtil.delete(path)) {
					return false;
				}
			}

			result = true;
		}

		return result;
	}

	public static boolean mkdir(File dir) {
		boolean result = false;

		if (dir == null) {
			Logger.trace(FileUtil.class, "mkdir", "dir is null.");
		} else if (dir.exists()) {
			result = true;
		} else if (!dir.mkdirs()) {
			Logger.error(FileUtil.class, "mkdir", "failed to create directory '%s'.", dir);
		} else {
			result = true;
		}

		return result;
	}

	public static boolean mkdir(String path) {
		return FileUtil.mkdir(new File(path));
	}

	public static boolean mv(String from, String to) {
		boolean result = false;

		if (StringUtil.emptyOR(from, to)) {
			Logger.error(FileUtil.class, "mv", "from or to is empty.");
		} else {
			final File resource_file = new File(from);
			if (FileUtil.empty(resource_file)) {
				Logger.error(FileUtil.class, "mv", "from is not valid.");
			} else {
				// If to is an existing directory, the file keeps its name inside it: '/a/x.txt' to
				// directory '/b' gives '/b/x.txt'. Otherwise to is the full new path.
				if (FileUtil.isDir(to)) {
					final File dest_dir = new File(to);
					result = resource_file.renameTo(new File(dest_dir, FileUtil.basename(from)));
				} else {
					final File dest_dir = new File(FileUtil.dirname(to));
					result = resource_file.renameTo(new File(dest_dir, FileUtil.basename(to)));
				}
			}
		}

		return result;
	}

	public static byte[] read(File file) {
		byte[] buffer;

		if (file == null) {
			Logger.error(FileUtil.class, "read", "file is null.");
			buffer = null;
		} else {
			buffer = FileUtil.read(file.getAbsolutePath());
		}

		return buffer;
	}

	public static byte[] read(String file) {
		return StreamUtil.read(StreamUtil.getFileInputStream(file));
	}

	public static String readString(File file) {
		final byte[] buffer = FileUtil.read(file);
		// The bytes are decoded with the platform's default charset.
		return (buffer == null) ? null : new String(buffer, 0, buffer.length);
	}

	public static String readString(String path) {
		final byte[] buffer = FileUtil.read(path);
		return (buffer == null) ? null : new String(buffer, 0, buffer.length);
	}

	/**
	 * touch.
	 * 
	 * <ul>
	 * <li>true  成功
	 * <li>false 失敗
	 * </ul>
	 * 
	 * @param path
	 * @return
	 */
	public static boolean touch(String path) {
		// An existing file is opened in append mode with zero bytes, so its content is kept; a
		// missing file is created empty, along with its parent directories.
		return FileUtil.write(new byte[0], path, FileUtil.isFile(path));
	}

	public static boolean write(byte[] buffer, File file) {
		return FileUtil.write(buffer, file, false);
	}

	/**
	 * write buffer to file.
	 * 
	 * @param buffer
	 * @param file
	 * @return
	 */
	public static boolean write(byte[] buffer, File file, boolean append) {
		boolean result = false;

		if (buffer == null || file == null) {
			Logger.error(FileUtil.class, "write", "buffer or file is null.");
		} else {
			// dirname works on the absolute path, so the parent of a relative file is resolved
			// against the working directory.
			if (!FileUtil.mkdir(FileUtil.dirname(file))) {
				Logger.trace(FileUtil.class, "write", "failed to make dir '%s'.", FileUtil.dirname(file));
			} else {
				final FileOutputStream out = FileOutputStreamUtil.get(file, append);
				if (StreamUtil.empty(out)) {
					Logger.error(FileUtil.class, "write", "failed to open write file '%s'.", file);
				} else if (!StreamUtil.write(out, buffer)) {
					Logger.error(FileUtil.class, "write", "failed to write buffer to file '%s'.", file);
					// The stream is closed on a failed write as well. On a failed open there is
					// nothing to close.
					StreamUtil.close(out);
				} else {
					StreamUtil.close(out);
					result = true;
				}
			}
		}

		return result;
	}

	public static boolean write(byte[] buffer, String path) {
		return FileUtil.write(buffer, new File(path));
	}

	public static boolean write(byte[] buffer, String path, boolean append) {
		return FileUtil.write(buffer, new File(path), append);
	}

	public static boolean write(InputStream in, File file) {
		boolean result = false;

		// The input stream is never closed here, so the caller still owns it.
		if (!FileUtil.mkdir(FileUtil.dirname(file))) {
			Logger.trace(FileUtil.class, "write", "failed to make dir '%s'.", FileUtil.dirname(file));
		} else {
			final OutputStream out = FileOutputStreamUtil.get(file, false);
			if (StreamUtil.copy(in, out) < 0) {
				Logger.error(FileUtil.class, "write", "failed to write buffer to file '%s'.", file);
				StreamUtil.close(out);
			} else {
				StreamUtil.close(out);
				result = true;
			}
		}

		return result;
	}

	public static boolean write(InputStream in, String path) {
		return FileUtil.write(in, new File(path));
	}

	public static boolean write(String text, File file) {
		return FileUtil.write(text, file, false);
	}

	public static boolean write(String text, File file, boolean append) {
		boolean result = false;

		if (text == null) {
			Logger.error(FileUtil.class, "write", "text is null.");
		} else {
			// getBytes uses the platform's default charset, the same one readString uses to
			// decode.
			result = FileUtil.write(text.getBytes(), file, append);
		}

		return result;
	}

	public static boolean write(String text, String path) {
		return FileUtil.write(text, path, false);
	}

	public static boolean write(String text, String path, boolean append) {
		boolean result = false;

		if (text == null) {
			Logger.error(FileUtil.class, "write", "text is null.");
		} else {
			// The same encoding and null rule as the File form, reached through the path overload.
			result = FileUtil.write(text.getBytes(), path, append);
		}

		return result;
	}

}
