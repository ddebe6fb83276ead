// Stand-in for the inventory server's data handling: bean properties read, copied and printed by reflection.
package stubs.server;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Calendar;

final class Beans {

	// The bean property of that name that has a getter and a setter, or null
	static PropertyDescriptor property(Class<?> type, String name) throws Exception {
		for (PropertyDescriptor p : properties(type))
			if (p.getName().equals(name))
				return p;
		return null;
	}

	// The properties of a bean class that have a getter and a setter
	static PropertyDescriptor[] properties(Class<?> type) throws Exception {
		return java.util.Arrays.stream(Introspector.getBeanInfo(type).getPropertyDescriptors())
				.filter(p -> p.getReadMethod() != null && p.getWriteMethod() != null).toArray(PropertyDescriptor[]::new);
	}

	// The value of one property of a bean; an unknown name throws
	static Object get(Object bean, String name) throws Exception {
		PropertyDescriptor p = property(bean.getClass(), name);
		if (p == null)
			throw new NoSuchFieldException(name);
		return p.getReadMethod().invoke(bean);
	}

	// Values that are never changed in place and so are shared rather than copied
	static boolean plain(Object o) {
		return o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character
				|| o instanceof Enum || o instanceof Throwable;
	}

	// A deep copy of a value: arrays and beans are rebuilt, calendars cloned
	static Object copy(Object o) throws Exception {
		if (plain(o))
			return o;
		if (o instanceof Calendar)
			return ((Calendar) o).clone();
		Class<?> c = o.getClass();
		if (c.isArray()) {
			Object a = Array.newInstance(c.getComponentType(), Array.getLength(o));
			for (int i = 0; i < Array.getLength(o); i++)
				Array.set(a, i, copy(Array.get(o, i)));
			return a;
		}
		Object r = c.getConstructor().newInstance();
		for (PropertyDescriptor p : properties(c))
			p.getWriteMethod().invoke(r, copy(p.getReadMethod().invoke(o)));
		return r;
	}

	// A text that two values share exactly when their contents are equal
	static String print(Object o) throws Exception {
		if (o instanceof Calendar)
			return "@" + ((Calendar) o).getTimeInMillis();
		if (o instanceof String)
			return "'" + o;
		if (plain(o))
			return String.valueOf(o);
		StringBuilder b = new StringBuilder(o.getClass().getSimpleName()).append('{');
		if (o.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(o); i++)
				b.append(print(Array.get(o, i))).append(',');
		} else {
			for (PropertyDescriptor p : properties(o.getClass()))
				b.append(p.getName()).append('=').append(print(p.getReadMethod().invoke(o))).append(';');
		}
		return b.append('}').toString();
	}
}
