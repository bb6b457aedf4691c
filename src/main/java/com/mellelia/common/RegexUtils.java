/*
 * Extracts text with regular expressions, returning the trimmed capture group of the first match,
 * or of each match. Single-value lookups compile with DOTALL and fall back to an empty string, a
 * caller default, or a default int. findSet and replaceAll instead match case-insensitively, and
 * there a dot does not cross line breaks.
 */
package com.mellelia.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
	public static String find( String str, String pattern) {
		return find( str, pattern, 1);
	}

	public static String find( String str, String pattern, String defaultStr) {
		String text = find( str, pattern, 1);
		if ( text==null || text.length()==0) {
			return defaultStr;
		} else {
			return find( str, pattern, 1);
		}
	}

	public static String find( String str, String pattern, int index) {
		String text = "";
		// A null input or no match gives "", never null; a pattern without the requested group
		// makes group() throw IndexOutOfBoundsException.
		if ( str == null) return text;
		Pattern p = Pattern.compile( pattern, Pattern.DOTALL);
		Matcher m = p.matcher( str);
		if ( m.find()) {
			text = m.group( index).trim();
		}

		return text;
	}

	public static List<String> findList( String content, String pattern) {
		Pattern p = Pattern.compile( pattern, Pattern.DOTALL);
		Matcher m = p.matcher( content);
		List<String> list = new ArrayList<String>();
		while ( m.find()) {
			list.add( m.group( 1).trim());
		}
		return list;
	}

	public static Set<String> findSet( String content, String pattern) {
		Pattern p = Pattern.compile( pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher( content);
		Set<String> list = new HashSet<String>();
		while ( m.find()) {
			list.add( m.group( 1).trim());
		}
		return list;
	}

	public static int findInt( String str, String pattern, int defaultInt) {
		int result = defaultInt;
		try {
			// Any failure, including "" from no match or text like "12a", leaves defaultInt in
			// place.
			result = Integer.valueOf( find( str, pattern));
		} catch ( Exception e) {
		}
		return result;
	}

	public static String replaceAll( String content, String pattern, String replacement) {
		Matcher m = Pattern.compile( pattern, Pattern.CASE_INSENSITIVE).matcher( content);
		return m.replaceAll( replacement);
	}
}
