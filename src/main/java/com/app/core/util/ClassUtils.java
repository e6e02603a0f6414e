package com.app.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Operations on {@link Class} that are not covered in the reflect package.
 */
public class ClassUtils {

	/** The package separator character: <code>'&#46;' == {@value}</code> */
	public static final String DOT = ".";

	/** The inner class separator character: <code>'$' == {@value}</code> */
	public static final String DOLLAR = "$";

	/**
	 * Maps primitive {@code Class}es to their corresponding wrapper {@code Class}.
	 */
	private static final Map<Class<?>, Class<?>> wrapperByPrimitive = new HashMap<Class<?>, Class<?>>();

	/**
	 * Maps wrapper {@code Class}es to their corresponding primitive types.
	 */
	private static final Map<Class<?>, Class<?>> primitiveByWrapper;
	static {
		wrapperByPrimitive.put(boolean.class, Boolean.class);
		wrapperByPrimitive.put(byte.class, Byte.class);
		wrapperByPrimitive.put(char.class, Character.class);
		wrapperByPrimitive.put(short.class, Short.class);
		wrapperByPrimitive.put(int.class, Integer.class);
		wrapperByPrimitive.put(long.class, Long.class);
		wrapperByPrimitive.put(double.class, Double.class);
		wrapperByPrimitive.put(float.class, Float.class);

		// void maps to itself
		wrapperByPrimitive.put(void.class, void.class);

		// Built from the finished forward map, so these put calls must stay above this loop.
		primitiveByWrapper = new HashMap<Class<?>, Class<?>>();
		for (Class<?> primitiveKey : wrapperByPrimitive.keySet()) {
			Class<?> wrapperValue = wrapperByPrimitive.get(primitiveKey);
			// void maps to itself and is skipped, so unwrap(void.class) returns null.
			if (!primitiveKey.equals(wrapperValue)) {
				primitiveByWrapper.put(wrapperValue, primitiveKey);
			}
		}
	}

	/** Maps a primitive type name to its JNI primitive type value. */
	private static final Map<String, String> descriptorByName;
	/** Maps a JNI primitive type value to its primitive type name. */
	private static final Map<String, String> nameByDescriptor;

	/**
	 * Register the given type to the type maps.
	 * 
	 * @param name the name of the primitive type
	 * @param descriptor the JNI descriptor of the primitive type
	 */
	private static void register(String name, String descriptor) {
		descriptorByName.put(name, descriptor);
		nameByDescriptor.put(descriptor, name);
	}

	static {
		// Both maps must exist before register runs, because it writes into them; static blocks
		// run in source order.
		descriptorByName = new HashMap<String, String>();
		nameByDescriptor = new HashMap<String, String>();
		register("int", "I");
		register("boolean", "Z");
		register("float", "F");
		register("long", "J");
		register("short", "S");
		register("byte", "B");
		register("double", "D");
		register("char", "C");
	}

	/**
	 * Return true if the given types all match a set of parameter types.
	 * 
	 * @param parameters an array of type objects, that are the parameters
	 * @param types an array of classes, compared with the parameters
	 * @param autoboxing whether or not a primitive type shall be matched to a non-primitive type
	 * @return true if all types can be assigned
	 * @see #isAssignable(Class, Class, boolean)
	 */
	public static boolean matchParameterTypes(Class<?>[] parameters, Class<?>[] types, boolean autoboxing) {
		// A null array counts as empty. Null against {} passes, null against {int.class} fails,
		// and unequal lengths fail.
		if (!EmptyArrays.arraysCompatible(parameters, types)) {
			return false;
		}

		Class<?>[] noNullparams = (parameters == null) ? EmptyArrays.EMPTY_CLASS_ARRAY : parameters;
		Class<?>[] nonNullTypes = (types == null) ? EmptyArrays.EMPTY_CLASS_ARRAY : types;
		for (int i = 0; i < noNullparams.length; i++) {
			// Each parameters[i] must be assignable to types[i]; the check above guarantees equal
			// lengths.
			if (!ClassUtils.isAssignable(noNullparams[i], nonNullTypes[i], autoboxing)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if one {@code Class} can be assigned to a variable of another {@code Class}. Unlike the {@link Class#isAssignableFrom(Class)}
	 * method, this method takes into account widenings of primitive classes and nulls.
	 * Primitive widenings allow an int to be assigned to a long, float or double. This method returns the correct result for these cases.
	 * {@code Null} may be assigned to any reference type. This method will return TRUE if {@code null} is passed in and the
	 * toClass is non-primitive. Specifically, this method tests whether the type represented by the specified {@code Class} parameter can
	 * be converted to the type represented by this {@code Class} object via an identity conversion widening primitive or widening reference
	 * conversion. See The Java Language Specification, sections 5.1.1, 5.1.2 and 5.1.4
	 * for details.
	 * 
	 * @param from the Class to check
	 * @param to the Class to try to assign into
	 * @param autoboxing whether to use implicit autoboxing/unboxing between primitives and wrappers
	 * @return true if assignment possible
	 */
	public static boolean isAssignable(Class<?> from, Class<?> to, boolean autoboxing) {
		// A null target never matches.
		if (to == null) {
			return false;
		}
		// have no type definitions if from is null
		if (from == null) {
			// A null source acts like a null reference: it fits any reference type but no
			// primitive.
			return !to.isPrimitive();
		}
		// boxing and unboxing conversions
		if (autoboxing) {
			// Boxing, for example: int becomes Integer, which is then checked against the target,
			// so Number passes.
			if (from.isPrimitive() && !to.isPrimitive()) {
				from = wrap(from);
				if (from == null) {
					return false;
				}
			}
			// Unboxing, for example: Integer becomes int, which can then widen to long. A
			// non-wrapper such as String unwraps to null and fails.
			if (to.isPrimitive() && !from.isPrimitive()) {
				from = unwrap(from);
				if (from == null) {
					return false;
				}
			}
		}
		if (from.equals(to)) {
			return true;
		}
		// no primitive
		if (!from.isPrimitive()) {
			// For references, the reflection rule decides; a primitive source cannot reach it.
			return to.isAssignableFrom(from);
		}
		// Without autoboxing, a primitive never goes into a reference type.
		if (!to.isPrimitive()) {
			return false;
		}
		// primitive widening conversions
		if (int.class.equals(from)) {
			if (long.class.equals(to) || float.class.equals(to) || double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		if (long.class.equals(from)) {
			if (float.class.equals(to) || double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		if (boolean.class.equals(from)) {
			return false;
		}
		if (double.class.equals(from)) {
			return false;
		}
		if (float.class.equals(from)) {
			if (double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		if (char.class.equals(from)) {
			if (int.class.equals(to) || long.class.equals(to) || float.class.equals(to) || double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		if (short.class.equals(from)) {
			if (int.class.equals(to) || long.class.equals(to) || float.class.equals(to) || double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		if (byte.class.equals(from)) {
			if (short.class.equals(to) || int.class.equals(to) || long.class.equals(to) || float.class.equals(to) || double.class.equals(to)) {
				return true;
			} else {
				return false;
			}
		}
		// Reached by void, which has no widening.
		return false;
	}

	/**
	 * Gets the wrapper object class for the given primitive type class. For example, passing {@code boolean.class} returns {@code Boolean.class}
	 * 
	 * @param type the primitive type class for which a match is to be found
	 * @return the wrapper type associated with the given primitive or null if no match is found
	 */
	public static Class<?> wrap(final Class<?> type) {
		// Null and non-primitive types come back unchanged; void comes back as void.
		return (type == null || !type.isPrimitive()) ? type : wrapperByPrimitive.get(type);
	}

	/**
	 * Gets the corresponding primitive type for the given {@code wrapperType}. For example, passing {@code Boolean.class} returns {@code boolean.class}
	 * 
	 * @param wrapperType the wrapper type for which a match is to be found
	 * @return the primitive type or null if no match is found
	 */
	public static Class<?> unwrap(final Class<?> wrapperType) {
		// Null or any non-wrapper class gives null.
		return primitiveByWrapper.get(wrapperType);
	}

}
