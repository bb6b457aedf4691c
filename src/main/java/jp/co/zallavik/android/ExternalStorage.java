/*
 * Reports whether external storage is mounted, its root path and its free space, re-checking the
 * mount state through has() on each query. Free space comes from StatFs block counts, scaled down
 * by a right shift.
 */
package jp.co.zallavik.android;

import android.os.Environment;
import android.os.StatFs;

public class ExternalStorage {

	/**
	 * These are shift amounts, not sizes: 10, 20 and 30 divide a byte count by 1024, 1024² and
	 * 1024³.
	 */
	public static final int FREE_SPACE_B = 0;
	public static final int FREE_SPACE_KB = 10;
	public static final int FREE_SPACE_MB = 20;
	public static final int FREE_SPACE_GB = 30;

	public static boolean isEnabled() {
		return FileUtil.isWriteable(getPath()) && FileUtil.isWriteable(getPath());
	}

	public static boolean hasFreeSpace(final int shift, final int freespace) {
		// When storage is not mounted this returns false before getFreeSpace runs. freespace must
		// be in the unit picked by shift.
		return has() && (freespace <= getFreeSpace(shift));
	}

	public static boolean has() {
		// Only "mounted" itself: "unmounted" and "mounted_ro" hold the word too.
		boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (!result) {
			Logger.trace(ExternalStorage.class, "has", "external strogate is not found.");
		}

		return result;
	}

	public static String getPath() {
		String path = null;

		if (!has()) {
			Logger.error(ExternalStorage.class, "getPath", "sdcard is not found.");
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return path;
	}

	public static long getFreeSpace() {
		return getFreeSpace(FREE_SPACE_B);
	}

	/**
	 * Returns -1 when not mounted. With shift 20, 4096-byte blocks times 1,000,000 free blocks
	 * gives 4,096,000,000 bytes, shifted to 3906 MB.
	 */
	public static long getFreeSpace(final int shift) {
		long space = -1;

		if (!has()) {
			// nop.
		} else {
			final StatFs stat = new StatFs(getPath());
			// Both factors are widened to long first, because 4096 * 1,000,000 overflows int.
			space = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();

			Logger.trace(ExternalStorage.class, "getFreeSpace", "free space is '%d' ( %d * %d ) byte.", space, stat.getBlockSize(), stat.getAvailableBlocks());
			space = space >> shift;

			Logger.trace(ExternalStorage.class, "getFreeSpace", "free space is '%d (<<%d)' Byte.", space, shift);
		}

		return space;
	}

}
