/*
 * Splits a file name at its last dot into base name and extension; names with no dot, or a
 * trailing dot, stay whole.
 */
package com.mellelia.common;

/** 拡張子を取得する */
public class FilenameUtils {
	public static String getExtension(String fileName) {
		int extensionIndex = fileName.lastIndexOf(".");
		// The extension keeps its dot: "a.tar.gz" gives ".gz", while "a" or "a." give null.
		return (extensionIndex == -1 || extensionIndex == fileName.length() - 1) ? null : fileName.substring(extensionIndex, fileName.length());
	}
	
	public static String getBaseName(String fileName) {
		int extensionIndex = fileName.lastIndexOf(".");
		return (extensionIndex == -1 || extensionIndex == fileName.length() - 1) ? fileName : fileName.substring(0, extensionIndex);
	}
}
