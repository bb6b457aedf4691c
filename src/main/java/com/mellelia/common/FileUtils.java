/*
 * Copies bytes between open streams, copies single files into a directory, and copies whole
 * directory trees on the local file system. The two public copy-into-directory methods validate
 * their arguments and then hand off to private workers. doCopyFile moves one file through
 * FileChannel transfers and then compares lengths. doCopyDirectoryToDirectory lists a directory,
 * recurses into subdirectories and calls doCopyFile for each file. With preserveFileDate set, each
 * copy takes the source's last-modified time.
 */
package com.mellelia.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * FileUtils
 *
 */
public class FileUtils {
	/**
	 * 2048 bytes, used both as the buffer size in copyFile and as the largest chunk asked of each
	 * transferFrom call in doCopyFile.
	 */
	private static final int FILE_COPY_BUFFER_SIZE = 1024 * 2;

	/**
	 * コピー<br>
	 * 
	 * @param in
	 *            InputStream
	 * @param out
	 *            OutputStream
	 * @throws IOException
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[FILE_COPY_BUFFER_SIZE];
		int len;
		// read returns -1 only at end of stream; any shorter read writes just len bytes, so the
		// unused tail of the buffer is never written.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Flushes but closes neither stream; the caller owns both and must close them.
		out.flush();
	}

	/**
	 * copyFileToDirectory<br>
	 * 
	 * @param sourceFile
	 *            sourceFile
	 * @param destinationDirectory
	 *            destinationDirectory
	 * @param preserveFileDate
	 *            preserveFileDate
	 * @throws IOException
	 */
	public static void copyFileToDirectory(File sourceFile,
			File destinationDirectory, boolean preserveFileDate)
			throws IOException {

		// The checks run in this order, so a null source is reported before a null destination,
		// and both before any file system access.
		if (sourceFile == null) {
			throw new NullPointerException("Source file must not be null");
		}

		if (destinationDirectory == null) {
			throw new NullPointerException(
					"Destination directory must not be null");
		}

		if (!sourceFile.exists()) {
			throw new IllegalArgumentException("Source file does not exist:"
					+ sourceFile);
		}
		
		// A directory source is refused here; copyDirectoryToDirectory is the path for that case.
		if (sourceFile.isDirectory()) {
			throw new IllegalArgumentException("Source is not a file:" + sourceFile);
		}
		
		// The destination must already exist; unlike doCopyDirectoryToDirectory, this path never
		// creates it.
		if (!destinationDirectory.exists()) {
			throw new IllegalArgumentException("Destination directory does not exist:"
							+ destinationDirectory);
		}
		
		if (!destinationDirectory.isDirectory()) {
			throw new IllegalArgumentException("Destination is not a directory:" + destinationDirectory);
		}

		// The copy keeps the source's name: for source a/b.txt and destination d the target is
		// d/b.txt, and an existing d/b.txt is overwritten because FileOutputStream truncates it.
		final File destinationFile = new File(destinationDirectory,
				sourceFile.getName());
		doCopyFile(sourceFile, destinationFile, preserveFileDate);
	}

	/**
	 * copy File<br>
	 * 
	 * @param sourceFile
	 *            sourceFile
	 * @param destinationFile
	 *            destinationFile
	 * @param preserveFileDate
	 *            preserveFileDate
	 * @throws IOException
	 */
	private static void doCopyFile(File sourceFile, File destinationFile,
			boolean preserveFileDate) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(destinationFile);
			FileChannel input = fis.getChannel();
			FileChannel output = fos.getChannel();

			// The size is read once before the loop, so bytes appended to the source during the
			// copy are not copied.
			final long size = input.size();
			long pos = 0;
			while (pos < size) {
				// Asks for at most 2048 bytes per call: for a 5000-byte file the requests are
				// 2048, 2048, then 904, with pos advanced by the count actually moved.
				long count = size - pos > FILE_COPY_BUFFER_SIZE ?
						FILE_COPY_BUFFER_SIZE : size - pos;
				pos += output.transferFrom(input, pos, count);
			}
		} finally {
			// Closing happens in finally, so each opened stream is released even when a later open
			// or a transfer throws; close errors are swallowed so an earlier exception still
			// propagates.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

		// The check runs after both streams are closed and compares only lengths; a short copy
		// raises IOException.
		if (sourceFile.length() != destinationFile.length()) {
			throw new IOException("Failed to copy " + sourceFile + " to "
					+ destinationFile);
		}

		if (preserveFileDate) {
			// The boolean result of setLastModified is ignored, so failing to set the time does
			// not fail the copy.
			destinationFile.setLastModified(sourceFile.lastModified());
		}
	}

	/**
	 * copyDirectoryToDirectory<br>
	 * 
	 * @param sourceDir
	 *            sourceDir
	 * @param destinationDir
	 *            destinationDir
	 * @param preserveFileDate
	 *            preserveFileDate
	 * @throws IOException
	 */
	public static void copyDirectoryToDirectory(File sourceDir,
			File destinationDir, boolean preserveFileDate) throws IOException {

		// The same order of checks as copyFileToDirectory, but here the source must be a
		// directory.
		if (sourceDir == null) {
			throw new NullPointerException("Source file must not be null");
		}

		if (destinationDir == null) {
			throw new NullPointerException(
					"Destination directory must not be null");
		}

		if (!sourceDir.exists()) {
			throw new IllegalArgumentException(
					"Source directory does not exist:" + sourceDir);
		}

		if (!sourceDir.isDirectory()) {
			throw new IllegalArgumentException("Source is not a directory:"
					+ sourceDir);
		}
		
		if (!destinationDir.exists()) {
			throw new IllegalArgumentException(
					"Destination directory does not exist:" + destinationDir);
		}
		
		if (!destinationDir.isDirectory()) {
			throw new IllegalArgumentException("Destination is not a directory:" + destinationDir);
		}
		
		// The source directory is recreated under its own name: copying src into out yields
		// out/src and its contents, not src's contents directly in out.
		final File destinationSubDir = new File(destinationDir, sourceDir.getName());
		doCopyDirectoryToDirectory(sourceDir, destinationSubDir, preserveFileDate);
	}

	/**
	 * copyDirectoryToDirectory<br>
	 * 
	 * @param sourceDir
	 *            sourceDir
	 * @param destinationDir
	 *            destinationDir
	 * @param preserveFileDate
	 *            preserveFileDate
	 * @throws IOException
	 */
	private static void doCopyDirectoryToDirectory(
			File sourceDir, File destinationDir, boolean preserveFileDate)
			throws IOException {

		// listFiles returns null when the directory cannot be read; that case becomes an
		// IOException before anything is created.
		final File[] sourceFiles = sourceDir.listFiles();

		if (sourceFiles == null) {
			throw new IOException("Failed to get files:" + sourceDir);
		}

		if (destinationDir.exists()) {
			if (!destinationDir.isDirectory()) {
				throw new IOException("Destination is not a directory:"
						+ destinationDir);
			}
		} else {
			// mkdirs also creates missing parents; the isDirectory re-check lets the copy go on if
			// the directory appeared between the exists check and this call.
			if (!destinationDir.mkdirs() && !destinationDir.isDirectory()) {
				throw new IOException(
						"Destination directory cannot be created");
			}
		}
		
		// Copies depth first, each entry under its own name; a failure partway through leaves what
		// was already copied in place.
		for (final File sourceFile : sourceFiles) {
			final File destinationFile = new File(
					destinationDir, sourceFile.getName());

			if (sourceFile.isDirectory()) {
				doCopyDirectoryToDirectory(sourceFile, destinationFile, preserveFileDate);
			} else {
				doCopyFile(sourceFile, destinationFile, preserveFileDate);
			}
		}

		// Set after the contents are copied, because writing entries into the directory would
		// otherwise change its last-modified time again.
		if (preserveFileDate) {
			destinationDir.setLastModified(sourceDir.lastModified());
		}
	}

}
