// Stand-in for the plug-in host's SDK: property access the host routes through the plug-in.
package ch.dunes.vso.sdk.api;

public interface IAop {
	Object get(String propertyName, Object object, Object sdkObject);

	void set(String propertyName, String propertyValue, Object object);
}
