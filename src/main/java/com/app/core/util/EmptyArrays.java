package com.app.core.util;

/**
 * Shared zero-length arrays; with no elements to change, one instance can serve every caller.
 * arraysCompatible treats null like an empty array. Null with null, or null with {}, is
 * compatible, and so are two arrays of equal length. Null with a non-empty array, or two arrays of
 * different lengths, is not. For example, {a, b} with {c, d} passes, while {a} with {c, d} fails.
 */
public class EmptyArrays {

	/** An empty immutable <code>Object</code> array. */
	public static final Object[] EMPTY_OBJECT_ARRAY = {};

	/** An empty immutable <code>Class</code> array. */
	public static final Class<?>[] EMPTY_CLASS_ARRAY = {};

	/** An empty immutable <code>String</code> array. */
	public static final String[] EMPTY_STRING_ARRAY = {};

	/** An empty immutable <code>long</code> array. */
	public static final long[] EMPTY_LONG_ARRAY = {};

	/** An empty immutable <code>Long</code> array. */
	public static final Long[] EMPTY_LONG_WRAPPER_ARRAY = {};

	/** An empty immutable <code>int</code> array. */
	public static final int[] EMPTY_INT_ARRAY = {};

	/** An empty immutable <code>Integer</code> array. */
	public static final Integer[] EMPTY_INTEGER_ARRAY = {};

	/** An empty immutable <code>short</code> array. */
	public static final short[] EMPTY_SHORT_ARRAY = {};

	/** An empty immutable <code>Short</code> array. */
	public static final Short[] EMPTY_SHORT_WRAPPER_ARRAY = {};

	/** An empty immutable <code>byte</code> array. */
	public static final byte[] EMPTY_BYTE_ARRAY = {};

	/** An empty immutable <code>Byte</code> array. */
	public static final Byte[] EMPTY_BYTE_WRAPPER_ARRAY = {};

	/** An empty immutable <code>double</code> array. */
	public static final double[] EMPTY_DOUBLE_ARRAY = {};

	/** An empty immutable <code>Double</code> array. */
	public static final Double[] EMPTY_DOUBLE_WRAPPER_ARRAY = {};

	/** An empty immutable <code>float</code> array. */
	public static final float[] EMPTY_FLOAT_ARRAY = {};

	/** An empty immutable <code>Float</code> array. */
	public static final Float[] EMPTY_FLOAT_WRAPPER_ARRAY = {};

	/** An empty immutable <code>boolean</code> array. */
	public static final boolean[] EMPTY_BOOLEAN_ARRAY = {};

	/** An empty immutable <code>Boolean</code> array. */
	public static final Boolean[] EMPTY_BOOLEAN_WRAPPER_ARRAY = {};

	/** An empty immutable <code>char</code> array. */
	public static final char[] EMPTY_CHAR_ARRAY = {};

	/** An empty immutable <code>Character</code> array. */
	public static final Character[] EMPTY_CHAR_WRAPPER_ARRAY = {};

	/**
	 * Check, if the two given arrays can be compared to each other, there element can be "matched".
	 * 
	 * @param firstArray the array of the first type
	 * @param secondArray the array of the second type, which are to be compared with the first array
	 * @return true if both arrays can be compared element wise, false otherwise
	 */
	public static boolean arraysCompatible(Object[] firstArray, Object[] secondArray) {
		/*
		 * In any case they can be compared if they have the same length (this includes the case of 2 null arrays), but they can also be compared, if they support
		 * null/empty arrays, that have no length.
		 */
		return (firstArray != null || secondArray == null || secondArray.length <= 0) &&
				(secondArray != null || firstArray == null || firstArray.length <= 0) &&
				(firstArray == null || secondArray == null || firstArray.length == secondArray.length);
	}

}
