// Stand-in for the plug-in host's SDK: array helpers; new arrays keep the component type.
package ch.dunes.array;

import java.lang.reflect.Array;

public class ArrayUtil {
	public static boolean contains(Object[] array, Object element) {
		for (Object o : array) {
			if (o == null ? element == null : o.equals(element))
				return true;
		}
		return false;
	}

	public static Object[] addElement(Object[] array, Object element) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = element;
		return result;
	}

	public static Object[] removeElementAt(Object[] array, int index) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}
}
