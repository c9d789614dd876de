/*
 * Reflection helpers for reaching server internals. They find public methods by name and argument
 * types, read declared fields, call getHandle on a wrapper object, and resolve classes under
 * net.minecraft.server plus the last package segment of the running server class. paramsMatch,
 * used by findMethod, accepts a declared type equal to or a supertype of the given one after
 * unwrapping. paramsExactMatch, used by getAccessibleMethod, requires identical classes. Lookup
 * failures are printed and become null returns, so callers must check for null.
 */
package com.velvivel.punish.core.utils.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class ReflectionUtils {
	/**
	 * Consulted by unwrapClass; a class with no entry is returned unchanged.
	 */
	private static final Map<Class<?>, Class<?>> primitiveWrappers = new HashMap<>();

	public static Class<?>[] unwrapClasses(Class<?>[] clazzes) {
		// A null array is treated as empty and gives a zero-length result.
		int length = clazzes != null ? clazzes.length : 0;
		Class[] classes = new Class[length];
		for (int i = 0; i < length; i++) {
			classes[i] = unwrapClass(clazzes[i]);
		}
		return classes;
	}

	public static Class<?> unwrapClass(Class<?> clazz) {
		return primitiveWrappers.containsKey(clazz) ? primitiveWrappers.get(clazz) : clazz;
	}

	public static Object getHandle(Object o) {
		try {
			// Needs a public no-argument getHandle on the runtime class. If there is none,
			// findMethod returns null, and the resulting NullPointerException is printed before
			// null is returned.
			return findMethod("getHandle", o.getClass(), new Class[0]).invoke(o, new Object[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static Method findMethod(String method, Class<?> clazz, Class<?>... params) {
		Class[] unwrappedParams = unwrapClasses(params);
		// Each candidate's parameter types are unwrapped even when its name differs. The first
		// method whose name and parameters both match wins, in the order getMethods gives, which
		// is not specified.
		for (Method m : clazz.getMethods()) {
			Class[] unwrappedMparams = unwrapClasses(m.getParameterTypes());
			if (m.getName().equals(method)) {
				if (paramsMatch(unwrappedMparams, unwrappedParams)) {
					return m;
				}
			}
		}
		return null;
	}

	public static boolean paramsMatch(Class<?>[] params, Class<?>[] lastElementParams) {
		if (params.length != lastElementParams.length) {
			return false;
		}
		for (int i = 0; i < params.length; i++) {
			// A declared Object parameter accepts a given String, but a declared String rejects a
			// given Object.
			if ((!params[i].equals(lastElementParams[i])) && (!params[i].isAssignableFrom(lastElementParams[i]))) {
				return false;
			}
		}
		return true;
	}

	public static String getNmsPackageVersion() {
		String packageName = Bukkit.getServer().getClass().getPackage().getName();
		// For a package named x.y.z this yields "z.", the last segment plus a dot, ready to sit
		// between net.minecraft.server. and the class name.
		String packageEnd = packageName.substring(packageName.lastIndexOf('.') + 1);

		return packageEnd + ".";
	}

	public static Class<?> getNmsClass(String name) {
		String classPath = "net.minecraft.server." + getNmsPackageVersion() + name;
		Class<?> clazz = null;
		try {
			// A missing class prints the ClassNotFoundException and returns null.
			clazz = Class.forName(classPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Get field from class
	 */
	public static Field getDeclaredField(Class<?> clazz, String fieldName) {
		try {
			// Only fields declared on clazz itself are found, not inherited ones; setAccessible
			// lets private fields be read and written.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get method from class
	 */
	public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
		Method[] allMethods;
		// Searches public methods only, including inherited ones. An empty paramTypes acts as a
		// wildcard and returns the first method with the name, whatever its parameters.
		int m = (allMethods = clazz.getMethods()).length;
		for (int j = 0; j < m; j++) {
			Method method = allMethods[j];
			if (method.getName().equals(name)
					&& (paramTypes.length == 0 || paramsExactMatch(paramTypes, method.getParameterTypes()))) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	public static boolean paramsExactMatch(Class<?>[] params, Class<?>[] lastElementParams) {
		if (params.length != lastElementParams.length) {
			return false;
		}
		boolean okay = true;
		for (int i = 0; i < params.length; i++) {
			// Compares by identity, so a wrapper class such as Integer does not match the
			// primitive int.
			if (params[i] != lastElementParams[i]) {
				okay = false;
				break;
			}
		}
		return okay;
	}
}
