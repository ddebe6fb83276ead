package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes the cached content of an object by property path, such as
 * "summary.config.name", "disk[2].capacity" or "vm[\"vm-12\"]". The first segment is a cached
 * first-level property, the next ones bean properties of the value before them. An index selects
 * an array element: by key when the elements have one (a quoted key or a number, compared with
 * the key's text), else by position.
 */
public class UpdatesGraph {

	/**
	 * Returns null where a step of the path has no value, starting with an absent first-level
	 * property.
	 */
	public static Object getValue(String path, VimContentManagedObject object) throws UpdatesException {
		List<String> segments = split(path);
		return walk(segments, segments.size(), object);
	}

	/**
	 * Sets the value at the end of the path. A first-level property is set even when absent; a
	 * deeper one needs every step before it.
	 */
	public static void setValue(String path, VimContentManagedObject object, Object value) throws UpdatesException {
		List<String> segments = split(path);
		int last = segments.size() - 1;
		String segment = segments.get(last);
		String name = name(segment);
		Object parent = walk(segments, last, object);
		if (last > 0 && parent == null) {
			throw new UpdatesException("No value before '" + segment + "' in '" + path + "'");
		}
		if (name.equals(segment)) {
			if (last > 0) {
				access(parent, name, true, value);
				return;
			}
			try {
				object.setPropertyContent(name, value);
			} catch (NotRegisteredException e) {
				throw new UpdatesException("Object not registered");
			}
		} else {
			// An indexed last segment replaces one element of its array
			Object[] array = (Object[]) ((last > 0) ? access(parent, name, false, null) : object.getObjectContent(name));
			int index = indexOf(array, segment);
			if (index < 0) {
				throw new UpdatesException("No element '" + segment + "' in '" + path + "'");
			}
			array[index] = value;
		}
	}

	/**
	 * Returns the public getKey() of the elements, or get_value() for references, or null.
	 */
	public static Method getKeyMethod(Object[] array) {
		if (array == null) {
			return null;
		}
		Class<?> type = (array.length > 0 && array[0] != null) ? array[0].getClass() : array.getClass().getComponentType();
		try {
			if (ManagedObjectReference.class.isAssignableFrom(type)) {
				return type.getMethod("get_value");
			}
			return type.getMethod("getKey");
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	// Value of the first count segments, null where one step has none
	private static Object walk(List<String> segments, int count, VimContentManagedObject object) throws UpdatesException {
		Object value = null;
		for (int i = 0; i < count; i++) {
			String segment = segments.get(i);
			String name = name(segment);
			value = (i == 0) ? object.getObjectContent(name) : access(value, name, false, null);
			if (value != null && !name.equals(segment)) {
				int index = indexOf((Object[]) value, segment);
				value = (index < 0) ? null : ((Object[]) value)[index];
			}
			if (value == null) {
				return null;
			}
		}
		return value;
	}

	// Splits on the dots outside quoted keys
	private static List<String> split(String path) {
		List<String> segments = new Vector<String>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == '.' && !quoted) {
				segments.add(path.substring(start, i));
				start = i + 1;
			}
		}
		segments.add(path.substring(start));
		return segments;
	}

	private static String name(String segment) {
		int bracket = segment.indexOf('[');
		return (bracket < 0) ? segment : segment.substring(0, bracket);
	}

	// Position in the array of the element the segment's index names, -1 if none
	private static int indexOf(Object[] array, String segment) throws UpdatesException {
		String index = segment.substring(segment.indexOf('[') + 1, segment.length() - 1);
		boolean quoted = index.startsWith("\"");
		if (quoted) {
			index = index.substring(1, index.length() - 1);
		}
		Method keyMethod = getKeyMethod(array);
		try {
			if (keyMethod == null) {
				int position = quoted ? -1 : Integer.parseInt(index);
				return (position < array.length) ? position : -1;
			}
			for (int i = 0; i < array.length; i++) {
				Object key = keyMethod.invoke(array[i]);
				if (key instanceof ManagedObjectReference) {
					key = ((ManagedObjectReference) key).get_value();
				}
				if (index.equals(String.valueOf(key))) {
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			throw new UpdatesException("Bad index '" + segment + "' : " + e);
		}
	}

	// Calls the bean's getter (getX or isX) or its one-argument setter
	private static Object access(Object bean, String name, boolean set, Object value) throws UpdatesException {
		String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			for (Method method : bean.getClass().getMethods()) {
				String methodName = method.getName();
				int arity = method.getParameterTypes().length;
				if (set && arity == 1 && methodName.equals("set" + property)) {
					return method.invoke(bean, value);
				}
				if (!set && arity == 0 && (methodName.equals("get" + property) || methodName.equals("is" + property))) {
					return method.invoke(bean);
				}
			}
		} catch (Exception e) {
			throw new UpdatesException("Cannot access '" + name + "' of '" + bean.getClass().getSimpleName() + "' : " + e);
		}
		throw new UpdatesException("No property '" + name + "' in '" + bean.getClass().getSimpleName() + "'");
	}
}
