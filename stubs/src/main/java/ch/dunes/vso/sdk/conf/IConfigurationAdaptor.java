// Stand-in for the plug-in host's SDK: the configuration adaptor of a plug-in.
package ch.dunes.vso.sdk.conf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IConfigurationAdaptor {
	void setPluginName(String pluginName);

	void loadConfiguration(InputStream stream) throws IOException;

	void saveConfiguration(OutputStream stream) throws IOException;

	ConfigurationError[] validateConfiguration();
}
