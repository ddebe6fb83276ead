// Stand-in for the plug-in host's SDK: where plug-in configuration files live.
package ch.dunes.vso.sdk.helper;

public class SDKHelper {
	/** Returns <server home>/conf/plugins/<pluginName>.xml. */
	public static String getConfigurationPathForPluginName(String pluginName) {
		return System.getProperty("jboss.server.home.dir") + "/conf/plugins/" + pluginName + ".xml";
	}
}
