package jp.co.zallavik.android;

import java.io.File;
import java.net.URLConnection;

/**
 * MIMEタイプのユーティリティ.
 */
public class MimeUtil {
	public static final String DEFAULT_MIME = "application/octet-stream";

	/**
	 * The MIME type for the file's name, or DEFAULT_MIME.
	 */
	public static String get(File file) {
		// Goes by the name's extension only; the file need not exist.
		String mime = file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
		return mime == null ? DEFAULT_MIME : mime;
	}
}
