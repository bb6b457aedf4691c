/*
 * Static file helpers: creating a directory tree, copying a text file line by line, and checking a
 * file name for a common image extension.
 */
package jp.co.brisarex.android.libs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * ファイル関連のUtilクラスです
 *
 */
public class FileUtils {
	
	/**
	 * 新規フォルダ作成を行うメソッドです
	 * @param dirPath → 作成するフォルダのパス
	 */
	public static void makeDir(final String dirPath){
		final File file = new File(dirPath);
		// The boolean from mkdirs is ignored, so neither an existing directory nor a failure is
		// reported.
		file.mkdirs();
	}
	
	/**
	 * ファイルコピーを行うメソッドです
	 * @param srcFilePath → コピー元ファイルパス
	 * @param dstFilePath → コピー先ファイルパス
	 */
	public static void copyFile(final String srcFilePath, final String dstFilePath){
		FileWriter out 			= null;
		BufferedReader reader 	= null;
		try {
			reader 		= new BufferedReader(new FileReader(srcFilePath));
			out 		= new FileWriter(dstFilePath);
			
			while (reader.ready()) {
				// readLine strips line terminators and none are added back, so source lines "a"
				// and "b" end up as "ab" in the copy.
				final String line = reader.readLine();
				// 改行は書き込まない
				out.write(line);
			}
		} catch (final FileNotFoundException e) {
			// Errors are only printed; the method returns normally and the target file may be
			// partly written.
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the reader does not skip
			// closing the writer.
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {}
			}
		}
	}
    
    /**
     * 画像ファイルか判定するメソッドです
     * @param fileName → ファイル名
     * @return boolean → 画像ファイルならtrue
     */
    public static boolean isImageFile(final String fileName) {
        // Matching is case-sensitive and covers only all-lower or all-upper extensions, so
        // "photo.Jpg" returns false; a null name throws NullPointerException.
        return 
        fileName.endsWith(".jpg") ||
        fileName.endsWith(".JPG") ||
        fileName.endsWith(".jpeg") ||
        fileName.endsWith(".JPEG") ||
        fileName.endsWith(".png") ||
        fileName.endsWith(".PNG") ||
        fileName.endsWith(".gif") ||
        fileName.endsWith(".GIF");
    }
}
