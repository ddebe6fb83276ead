// Stand-in for the plug-in host's SDK: resource-bundle lookup through a class loader.
package ch.dunes.util;

import java.util.ResourceBundle;

public class Localizator {
	private final ClassLoader classLoader;
	private final String baseName;

	/** baseName may use '/' or '.' as separator. */
	public Localizator(ClassLoader classLoader, String baseName) {
		this.classLoader = classLoader;
		this.baseName = baseName.replace('/', '.');
	}

	public String getResourceString(String key) {
		return ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), classLoader).getString(key);
	}
}
