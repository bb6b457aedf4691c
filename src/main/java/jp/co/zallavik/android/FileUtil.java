/*
 * Provides path-string helpers (base name, directory, extension, join, split) and file metadata
 * queries. The class ends a chain of static-method classes, so the copy, delete and write methods
 * and the size and stat checks are all reachable as FileUtil methods, and those ancestors call one
 * another through FileUtil. Most helpers log and return null, -1 or false on null input rather
 * than throwing. Some results depend on the file system as well as the string, since dirname asks
 * whether the path is an existing directory.
 */
package jp.co.zallavik.android;

import java.io.File;
import java.util.ArrayList;

public class FileUtil extends FileUtilIOSupport {

	public static long getLastModified(String path) {
		return getLastModified(new File(path));
	}

	/**
	 * Null gives -1. File.lastModified itself returns 0 for a missing file, so 0 means "absent or
	 * unreadable", not a real time.
	 */
	public static long getLastModified(File file) {
		long unixtime = 0;

		if (file == null) {
			Logger.error(FileUtil.class, "getLastModified", "file is null.");
			unixtime = -1;
		} else {
			unixtime = file.lastModified();
		}

		return unixtime;
	}

	public static String trimLastQuestion(String path) {
		// Group 1 of the pattern is greedy, so the cut falls at the last '?': for 'a?b?c' it is
		// 'a?b'. Paths with no '?' come back unchanged.
		if (!StringUtil.preg_match("\\?", path)) {
			//none.
		} else {
			path = StringUtil.preg_match("^(.+)\\?.+$", path, 1);
		}

		return path;
	}

	public static String trimFirstSlash(String path) {
		ArrayList<String> replaced = new ArrayList<String>();
		// Only one leading '/' is removed: group 1 of '^\/(.*)$' for '//a' is '/a'.
		if (StringUtil.preg_match("^\\/(.*)$", path, replaced)) {
			path = replaced.get(1);
		}

		return path;
	}

	public static String[] getAbsolutePath(File[] files) {
		final ArrayList<String> lists = new ArrayList<String>();

		// A null array gives an empty array, not null, and null elements are skipped in the loop.
		if (files == null) {
			return ArrayUtil.toStringArray(lists);
		}

		for (File file: files) {
			if (!empty(file)) {
				lists.add(file.getAbsolutePath());
			}
		}

		return ArrayUtil.toStringArray(lists);
	}

	public static boolean empty(File file) {
		// This checks only for null, never for existence on disk.
		if (file == null) return true;
		else return false;
	}

	public static boolean empty(File[] file) {
		if (file == null) return true;
		else return false;
	}

    /**
     * baseename.
     * 
     * <pre>
     *   /bar/foo.txt -> foo.txt
     *   path/to/foo.txt -> foo.txt
     *   foo.txt -> foo.txt
     *   foo -> foo
     * </pre>
     * 
     * @param path 
     * @return filename
     */
	public static String basename(File path) {
		String basename = null;

		if (path == null) {
			Logger.error(FileUtil.class, "basename", "path is null.");
		} else {
			// A relative File is made absolute first, which leaves the last name unchanged.
			basename = basename(path.getAbsolutePath());
		}

		return basename;
	}

    /**
     * baseename.
     * 
     * <pre>
     *   /bar/foo.txt -> foo.txt
     *   path/to/foo.txt -> foo.txt
     *   foo.txt -> foo.txt
     *   foo -> foo
     * </pre>
     * 
     * @param path 
     * @return filename
     */
	public static String basename(String path) {
		String basename = null;

		if (path == null) {
			Logger.error(FileUtil.class, "basename", "path is null.");
		} else {
			File file = new File(path);
			// java.io.File drops a trailing separator, so '/bar/' yields 'bar'.
			basename = file.getName();
		}

		return basename;
	}

    /**
     * basedir.
     * 
     * <pre>
     *   /bar/foo.txt -> /bar
     * </pre>
     * 
     * @param file 
     * @return basedir
     */
	public static String dirname(File file) {
		return (file == null) ? null : dirname(file.getAbsolutePath());
	}

    /**
     * basedir. A directory path is returned as is.
     * 
     * <pre>
     *   /bar/foo.txt -> /bar
     *   path/to/foo.txt -> path/to
     * </pre>
     * 
     * @param path 
     * @return basedir
     */
	public static String dirname(String path) {
		String dirname = null;

		if (path == null) {
			Logger.error(FileUtil.class, "dirname", "path is null.");
		} else if (!isDir(path)) {
			int pos = path.lastIndexOf("/");

			// With no '/' the result is the absolute form of '.', i.e. the working directory with
			// '/.' appended. A single leading '/' gives root. '/bar/foo.txt' has pos 4 and gives
			// '/bar'.
			if (pos < 0) {
				path = new File(".").getAbsolutePath();
			} else if (pos == 0) {
				path = new File("/").getAbsolutePath();
			} else {
				path = path.substring(0, pos);
			}

			dirname = path;
		} else {
			dirname = path;
		}

		return dirname;
	}

	public static String getAbsolutePath(String path) {
		String absolute_path = null;

		if (path == null) {
			Logger.error(FileUtil.class, "getAbsolutePath", "path is null.");
		} else {
			File file = new File(path);
			absolute_path = file.getAbsolutePath();
		}

		return absolute_path;
	}

	/**
	 * get extension.
	 * 
	 * <pre>
	 *   /bar/foo.txt -> txt
	 *   path/to/foo.txt -> txt
	 *   foo.txt -> txt
	 *   /bar/ -> ''
	 * </pre>
	 * 
	 * @param path
	 * @return 
	 */
	public static String getExtension(String path) {
		final String filename = basename(path);
		int dot_pos = filename.lastIndexOf(".");
		// A dot at the end gives '' ('foo.' -> ''). A leading dot counts, so '.bashrc' gives
		// 'bashrc'.
		if (dot_pos < 0 || dot_pos == filename.length() - 1) {
			return "";
		} else {
			return filename.substring(dot_pos + 1);
		}
	}

	/**
	 * file name.
	 * 
	 * <pre>
	 *   /bar/foo.txt -> foo
	 *   path/to/foo.txt -> foo
	 *   foo.txt -> foo
	 * </pre>
	 * 
	 * @param path
	 * @return 
	 */
	public static String getName(String path) {
		String filename = basename(path);
		int dot_pos = filename.lastIndexOf(".");

		// Only the last extension is cut: 'a.tar.gz' gives 'a.tar', and '.bashrc' gives ''.
		if (dot_pos < 0) {
			// nop.
		} else {
			filename = filename.substring(0, dot_pos);
		}

		return filename;
	}

	public static String getParent(String path) {
		String parent_path = null;

		if (path == null) {
			Logger.error(FileUtil.class, "getParent", "path is null.");
		} else {
			final File file = new File(path);
			// File.getParent returns null when the path has no separator, e.g. 'foo.txt'.
			parent_path = file.getParent();
		}

		return parent_path;
	}

	public static boolean isAbsolutePath(String path) {
		// Only a leading '/' counts as absolute.
		if (StringUtil.preg_match("^/", path)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRoot(String path) {
		// Only the exact string '/' is root; '//' is not.
		if (!StringUtil.equals("/", path)) {
			return false;
		} else {
			return true;
		}
	}

	public static String join(String path, String file) {
		if (!StringUtil.empty(path)) {
			// The base gets a trailing '/' before resolving, so 'a/b' is passed as 'a/b/'. An
			// empty base returns file unchanged.
			if (!path.endsWith("/")) {
				String base_path = String.format("%s/", path);
				return URIUtil.resolve(base_path, file);
			} else {
				return URIUtil.resolve(path, file);
			}
		} else {
			return file;
		}
	}

	public static String realpath(String path) {
		// getAbsolutePath does not resolve '..' or symbolic links, so neither does this.
		return getAbsolutePath(path);
	}

	public static String[] split(String path) {
		// Prefixing '/' makes the first split piece empty, which slice(paths, 1) then drops: 'a/b'
		// becomes '/a/b', then ['', 'a', 'b'], then ['a', 'b']. Root gives [''].
		if (!FileUtil.isAbsolutePath(path)) {
			path = String.format("/%s", path);
		}

		if (FileUtil.isRoot(path)) {
			return new String[]{""};
		} else {
			final String[] paths = StringUtil.preg_split("/", path);
			return ArrayUtil.slice(paths, 1);
		}
	}

}
