package jp.co.zallavik.android;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StringUtil (regexp): PHP-like, the pattern is searched for anywhere in the subject.
 */
public class StringUtilRegexpSupport extends StringUtilEmptySupport {

	/**
	 * 正規表現検索: true when the pattern is found in the subject (false for null).
	 */
	public static boolean preg_match(String regexp, String subject) {
		// find, not matches: "b" is found in "abc"; anchor with ^ and $ to match the whole
		// subject.
		return subject != null && Pattern.compile(regexp).matcher(subject).find();
	}

	/**
	 * 正規表現検索: the first match's groups 0..n are put in matches (null groups as "").
	 */
	public static boolean preg_match(String regexp, String subject, ArrayList<String> matches) {
		// Cleared first, so matches is empty after a miss.
		matches.clear();
		if (subject == null) {
			return false;
		}
		Matcher m = Pattern.compile(regexp).matcher(subject);
		if (!m.find()) {
			return false;
		}
		matches.addAll(groups(m));
		return true;
	}

	/**
	 * 正規表現検索: the group of the first match, or null when nothing matches.
	 */
	public static String preg_match(String regexp, String subject, int group) {
		ArrayList<String> matches = new ArrayList<String>();
		// A group past the last gives null; group must not be negative.
		return preg_match(regexp, subject, matches) && group < matches.size() ? matches.get(group) : null;
	}

	/**
	 * 正規表現全検索: each match's groups 0..n, in the order of the matches.
	 */
	public static boolean preg_match_all(String regexp, String subject, ArrayList<ArrayList<String>> matches) {
		matches.clear();
		if (subject != null) {
			Matcher m = Pattern.compile(regexp).matcher(subject);
			while (m.find()) {
				matches.add(groups(m));
			}
		}
		// true when there was at least one match.
		return !matches.isEmpty();
	}

	/**
	 * 正規表現分割: the pieces between the matches, empty ones kept.
	 */
	public static String[] preg_split(String regexp, String subject) {
		// Limit -1 keeps trailing empty pieces: ";" on "a;b;" gives ["a", "b", ""].
		return subject == null ? new String[0] : Pattern.compile(regexp).split(subject, -1);
	}

	private static ArrayList<String> groups(Matcher m) {
		ArrayList<String> groups = new ArrayList<String>();
		for (int i = 0; i <= m.groupCount(); i++) {
			// An unmatched optional group is stored as "", so it reads the same as an empty match.
			groups.add(m.group(i) == null ? "" : m.group(i));
		}
		return groups;
	}
}
