// Stand-in for the plug-in host's SDK: a bad Reflector expression or call.
package ch.dunes.reflection;

public class ReflectorException extends Exception {
	public ReflectorException(String message) {
		super(message);
	}
}
