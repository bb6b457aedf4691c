/*
 * Converts between typed arrays and lists for CharSequence, Context, File, HashMapEX, String and
 * View, and boxes or unboxes byte and int arrays. Each method returns null for null input.
 * Otherwise it builds a new container of the same length, holding the same element references in
 * the same order, so later changes to one container do not resize or reorder the other. Only the
 * boxing and unboxing methods log an error on null input. ArrayUtil extends this class, so these
 * methods are also reached through ArrayUtil.
 */
package jp.co.zallavik.android;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArrayUtilCastSupport extends ArrayUtilConcatSupport {
	/**
	 * The result array is sized to the list once, so later additions to the list are not reflected
	 * in it.
	 */
	static public CharSequence[] toCharSequenceArray(ArrayList<CharSequence> array) {
		if (array == null) {
			return null;
		}

		CharSequence[] result = new CharSequence[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	/**
	 * Strings are CharSequences, so elements copy directly. The result's runtime type is
	 * CharSequence[], so storing other CharSequence kinds into it later does not throw
	 * ArrayStoreException.
	 */
	static public CharSequence[] toCharSequenceArray(String[] array) {
		if (array == null) {
			return null;
		}

		CharSequence[] result = new CharSequence[array.length];

		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}

		return result;
	}

	/**
	 * Returns a growable ArrayList rather than a fixed-size view, so elements can be added or
	 * removed without touching the source array.
	 */
	static public ArrayList<CharSequence> toCharSequenceArrayList(CharSequence[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<CharSequence> result = new ArrayList<CharSequence>();

		for (CharSequence a : array) {
			result.add(a);
		}

		return result;
	}

	static public Context[] toContextArray(ArrayList<Context> array) {
		if (array == null) {
			return null;
		}

		Context[] result = new Context[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	static public ArrayList<Context> toContextArrayList(Context[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<Context> result = new ArrayList<Context>();

		for (Context a : array) {
			result.add(a);
		}

		return result;
	}

	static public File[] toFileArray(ArrayList<File> array) {
		if (array == null) {
			return null;
		}

		File[] result = new File[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	static public ArrayList<File> toFileArrayList(File[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<File> result = new ArrayList<File>();

		for (File a : array) {
			result.add(a);
		}

		return result;
	}

	/**
	 * Builds a HashMapEX[] of the list's elements in list order; an empty list gives a zero-length
	 * array.
	 */
	static public HashMapEX[] toHashtableEXArray(ArrayList<HashMapEX> array) {
		if (array == null) {
			return null;
		}

		HashMapEX[] result = new HashMapEX[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	static public ArrayList<HashMapEX> toHashtableEXArrayList(HashMapEX[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<HashMapEX> result = new ArrayList<HashMapEX>();

		for (HashMapEX a : array) {
			result.add(a);
		}

		return result;
	}

	/**
	 * Each byte is autoboxed into a Byte; the numeric values are unchanged.
	 */
	static public Byte[] toObject(byte[] array) {
		if (array == null) {
			Logger.error(ArrayUtil.class, "toObject", "vals is null.");
			return null;
		}

		Byte[] result = new Byte[array.length];

		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}

		return result;
	}

	static public Integer[] toObject(int[] array) {
		if (array == null) {
			Logger.error(ArrayUtil.class, "toObject", "vals is null.");
			return null;
		}

		Integer[] result = new Integer[array.length];

		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}

		return result;
	}

	/**
	 * Unboxing a null Byte element throws NullPointerException, so every element must be non-null.
	 */
	static public byte[] toPrimitive(Byte[] array) {
		if (array == null) {
			Logger.error(ArrayUtil.class, "toPrimitive", "vals is null.");
			return null;
		}

		byte[] result = new byte[array.length];

		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}

		return result;
	}

	/**
	 * As with Byte, a null Integer element throws NullPointerException during unboxing.
	 */
	static public int[] toPrimitive(Integer[] array) {
		if (array == null) {
			Logger.error(ArrayUtil.class, "toPrimitive", "vals is null.");
			return null;
		}

		int[] result = new int[array.length];

		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}

		return result;
	}

	/**
	 * Accepts any List implementation and reads it by index, so each element is fetched through
	 * get(i).
	 */
	static public String[] toStringArray(List<String> array) {
		if (array == null) {
			return null;
		}

		String[] result = new String[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	static public ArrayList<String> toStringArrayList(String[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<String> result = new ArrayList<String>();

		for (String a : array) {
			result.add(a);
		}

		return result;
	}

	static public View[] toViewArray(ArrayList<View> array) {
		if (array == null) {
			return null;
		}

		View[] result = new View[array.size()];

		for (int i = 0; i < array.size(); i++) {
			result[i] = array.get(i);
		}

		return result;
	}

	/**
	 * Null entries in the array are kept as null entries in the list.
	 */
	static public ArrayList<View> toViewArrayList(View[] array) {
		if (array == null) {
			return null;
		}

		ArrayList<View> result = new ArrayList<View>();

		for (View a : array) {
			result.add(a);
		}

		return result;
	}
}
