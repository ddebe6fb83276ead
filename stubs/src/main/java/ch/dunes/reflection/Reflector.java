// Stand-in for the plug-in host's SDK: calls a chain of methods written as text, e.g. getVmFolder().getName().
package ch.dunes.reflection;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class Reflector {
	/** One call of a chain: method name and literal arguments (String, Long, Boolean or null). */
	private static class Call {
		String name;
		Vector<Object> args = new Vector<Object>();
	}

	/**
	 * Compiles name(args).name(args)... where each argument is a double-quoted string (backslash
	 * escapes the next character), an integer, true, false or null.
	 */
	public static Object parseExpression(String expression) throws ReflectorException {
		String s = expression.trim();
		List<Call> calls = new Vector<Call>();
		int i = 0;
		while (true) {
			Call call = new Call();
			int start = i;
			while (i < s.length() && Character.isJavaIdentifierPart(s.charAt(i)))
				i++;
			call.name = s.substring(start, i);
			if (call.name.isEmpty() || !Character.isJavaIdentifierStart(call.name.charAt(0)))
				throw new ReflectorException("Method name expected at " + start + " in '" + s + "'");
			i = skip(s, i);
			expect(s, i++, '(');
			i = skip(s, i);
			if (i < s.length() && s.charAt(i) == ')') {
				i++;
			} else {
				while (true) {
					i = skip(s, i);
					i = literal(s, i, call.args);
					i = skip(s, i);
					if (i < s.length() && s.charAt(i) == ',') {
						i++;
						continue;
					}
					expect(s, i++, ')');
					break;
				}
			}
			calls.add(call);
			i = skip(s, i);
			if (i == s.length())
				return calls;
			expect(s, i++, '.');
			i = skip(s, i);
		}
	}

	private static int skip(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	private static void expect(String s, int i, char c) throws ReflectorException {
		if (i >= s.length() || s.charAt(i) != c)
			throw new ReflectorException("'" + c + "' expected at " + i + " in '" + s + "'");
	}

	/** Reads one literal at i into args and returns the index after it. */
	private static int literal(String s, int i, List<Object> args) throws ReflectorException {
		if (i < s.length() && s.charAt(i) == '"') {
			StringBuilder text = new StringBuilder();
			for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
				if (s.charAt(i) == '\\')
					i++;
				if (i < s.length())
					text.append(s.charAt(i));
			}
			expect(s, i, '"');
			args.add(text.toString());
			return i + 1;
		}
		int start = i;
		while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '-'))
			i++;
		String word = s.substring(start, i);
		if (word.equals("null"))
			args.add(null);
		else if (word.equals("true") || word.equals("false"))
			args.add(Boolean.valueOf(word));
		else if (word.matches("-?[0-9]+"))
			args.add(Long.valueOf(word));
		else
			throw new ReflectorException("Literal expected at " + start + " in '" + s + "'");
		return i;
	}

	/**
	 * Calls a compiled expression, or a string compiled first, on the target. Each call takes the
	 * first public method with that name and argument count whose parameters accept the
	 * arguments; an integer becomes an int or long where the parameter needs one. A null
	 * target along the chain gives null. An exception thrown by a called method is thrown as is.
	 */
	public static Object invokeExpressionOnTarget(Object expression, Object target) throws Exception {
		if (expression instanceof String)
			expression = parseExpression((String) expression);
		for (Call call : (List<Call>) expression) {
			if (target == null)
				return null;
			target = invoke(call, target);
		}
		return target;
	}

	private static Object invoke(Call call, Object target) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (!m.getName().equals(call.name) || m.getParameterCount() != call.args.size())
				continue;
			Object[] args = convert(m.getParameterTypes(), call.args);
			if (args == null)
				continue;
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			}
		}
		throw new ReflectorException("No public method " + call.name + " with " + call.args.size() + " arguments on " + target.getClass().getName());
	}

	/** The arguments converted to the parameter types, or null when one does not fit. */
	private static Object[] convert(Class<?>[] types, List<Object> values) {
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object a = values.get(i);
			Class<?> t = MethodType.methodType(types[i]).wrap().returnType();
			if (a instanceof Long && t == Integer.class)
				a = Integer.valueOf(((Long) a).intValue());
			if (a == null ? types[i].isPrimitive() : !t.isInstance(a))
				return null;
			args[i] = a;
		}
		return args;
	}
}
