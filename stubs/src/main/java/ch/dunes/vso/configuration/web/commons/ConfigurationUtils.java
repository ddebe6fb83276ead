// Stand-in for the plug-in host's SDK: file locations for the configuration web UI.
package ch.dunes.vso.configuration.web.commons;

public class ConfigurationUtils {
	/** Returns <server home>/conf/ldap.properties. */
	public static String getLdapPropertiesFile() {
		return System.getProperty("jboss.server.home.dir") + "/conf/ldap.properties";
	}
}
