/*
 * Array helpers built on the cast and concat support classes it extends. shuffle returns a
 * reordered copy and leaves the input untouched. uniq drops repeated strings and keeps first-seen
 * order. has reports whether an index falls inside a non-empty array. The HashMapEX and Hashtable
 * shuffles build indexes 0..n-1, shuffle them with the int version, then gather elements in that
 * order.
 */
package jp.co.zallavik.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import jp.co.zallavik.android.math.MathUtil;

public class ArrayUtil extends ArrayUtilCastSupport {
	public final static int NOT_FOUND = -1;

	static public int[] shuffle(int[] vals) {
		if (vals == null) {
			return null;
		}

		// Copies first so the caller's array keeps its order.
		int[] result = new int[vals.length];
		for (int i = 0; i < vals.length; i++) {
			result[i] = vals[i];
		}

		int i = 0, j = 0;
		int tmp = 0;
		for (i = 0; i < result.length; i++) {
			// Each position i is swapped with a random position j anywhere in the array; e.g.
			// length 3 and rand() 7 give j = 1, swapping result[0] and result[1]. An empty array
			// never enters the loop, so no modulo by zero occurs.
			j = MathUtil.rand() % result.length;

			tmp = result[j];
			result[j] = result[i];
			result[i] = tmp;
		}

		return result;
	}

	static public String[] shuffle(String[] vals) {
		if (vals == null) {
			return null;
		}

		String[] result = new String[vals.length];
		for (int i = 0; i < vals.length; i++) {
			result[i] = vals[i];
		}

		int i = 0, j = 0;
		String tmp = "";
		for (i = 0; i < result.length; i++) {
			j = MathUtil.rand() % result.length;

			tmp = result[j];
			result[j] = result[i];
			result[i] = tmp;
		}

		return result;
	}

	/**
	 * Only the order is new; the returned array holds the same map objects as the input.
	 */
	static public HashMapEX[] shuffle(HashMapEX[] vals) {
		int i;

		int[] indexes = new int[vals.length];
		for (i = 0; i < vals.length; i++) {
			indexes[i] = i;
		}
		indexes = shuffle(indexes);

		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (i = 0; i < vals.length; i++) {
			result.add(vals[indexes[i]]);

			Logger.trace(ArrayUtil.class, "shuffle", "index '%d' added.", indexes[i]);
		}

		return result.toArray(new HashMapEX[0]);
	}

	static public Hashtable<String, String>[] shuffle(Hashtable<String, String>[] vals) {
		int i;

		int[] indexes = new int[vals.length];
		for (i = 0; i < vals.length; i++) {
			indexes[i] = i;
		}
		indexes = shuffle(indexes);

		List<Hashtable<String, String>> result = new ArrayList<Hashtable<String, String>>();
		for (i = 0; i < vals.length; i++) {
			result.add(vals[indexes[i]]);

			Logger.trace(ArrayUtil.class, "shuffle", "index '%d' added.", indexes[i]);
		}

		return result.toArray(new Hashtable[0]);
	}

	/**
	 * Membership is tested with equals through List.contains, so the cost grows quadratically;
	 * e.g. {"a","b","a"} gives {"a","b"}.
	 */
	static public String[] uniq(String[] vals) {
		List<String> result = new ArrayList<String>();

		for (String val : vals) {
			if (!result.contains(val)) {
				result.add(val);
			}
		}

		return result.toArray(new String[0]);
	}

	static public List<String> uniq(List<String> vals) {
		if (vals == null) {
			return null;
		}

		List<String> result = new ArrayList<String>();

		for (String val : vals) {
			if (!result.contains(val)) {
				result.add(val);
			}
		}

		return result;
	}

	/**
	 * Valid indexes run from 0 to length-1; for a length-3 array, 2 gives true and 3 or -1 gives
	 * false. Anything StringUtil.empty reports as empty gives false for every index.
	 */
	static public boolean has(String[] vals, int idx) {
		if (StringUtil.empty(vals)) {
			return false;
		}
		if (idx < 0 || idx > vals.length-1) {
			return false;
		}

		return true;
	}

	static public boolean has(HashMapEX[] vals, int idx) {
		if (HashMapEX.empty(vals)) {
			return false;
		}
		if (idx < 0 || idx > vals.length-1) {
			return false;
		}

		return true;
	}

	static public class Keys {
	}
}
