package com.mellelia.common;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.brisarex.android.libs.UtilsLog;

public class AssetsUtils {

	private static final String TAG = "AssetsUtils";
	private static final boolean IS_DEBUG = false;


	/**
	 * Returns true when the asset path has entries or cannot be opened as a file. An empty
	 * directory is therefore still treated as a directory through the FileNotFoundException path.
	 */
	public static boolean isDirectory(AssetManager asset, String path) {
		try {
			// ディレクトリの場合、openはFileNotFoundExceptionとなる
			String[] list = asset.list(path);
			if (list.length > 0) {
				// ディレクトリの場合、このパスのファイルリストを返す
				return true;
			} else {
				// ファイルまたは空のディレクトリの場合、長さ0の配列を返す
				asset.open(path);
			}
		} catch (FileNotFoundException e) {
			// ディレクトリの場合、FileNotFoundExceptionがスローされる
			return true;
		} catch (IOException e) {
			Log.d(TAG, "Unknown Exception:", e);
		}

		// A file that opens successfully, or any other IOException, ends up here as "not a
		// directory".
		return false;
	}

	/**
	 * Copies srcDir from the assets to dstDir/srcDir, keeping the same relative path.
	 */
	public static void copyFiles(AssetManager asset, String srcDir, File dstDir) throws IOException {

		File outputFile = new File(dstDir, srcDir);
		// A file that already exists is left untouched. An existing directory is still visited,
		// so a file missing from it (a failed copy, a new asset) is copied.
		if (outputFile.isFile()) {
			return;
		}

		if (isDirectory(asset, srcDir)) {
			// ディレクトリの場合、アセット内の対象ファイルリストを取得して再帰呼び出し
			if (!outputFile.exists()) {
				UtilsLog.printdLog(TAG, "mkdirs:" + outputFile.getAbsolutePath());
				outputFile.mkdirs();
			}
			for (String file : asset.list(srcDir)) {
				// The paths of child assets are built relative to the asset root, so each
				// recursive call both reads and writes under the matching path.
				copyFiles(asset, srcDir + File.separator + file, dstDir);
			}
		} else {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = asset.open(srcDir);
				os = new FileOutputStream(outputFile);
				FileUtils.copyFile(is, os);
			} catch (IOException e) {
				UtilsLog.printdLog("copy file", "e:" + e);
				// a partial copy is removed and the error reported, so a later call copies it again
				outputFile.delete();
				throw e;
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e1) {
				}
				try {
					if (os != null)
						os.close();
				} catch (IOException e1) {
				}
			}
		}
	}
}
