// Stand-in for the plug-in host's SDK: a trigger that a watcher waits for.
package ch.dunes.vso.sdk.api;

import java.util.Properties;

public class PluginTrigger {
	private String moduleName;
	private long timeout;
	private String sdkType;
	private String sdkId;
	private Properties properties;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public String getSdkType() {
		return sdkType;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public String getSdkId() {
		return sdkId;
	}

	public void setSdkId(String sdkId) {
		this.sdkId = sdkId;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String toString() {
		return moduleName + " " + sdkType + " " + sdkId + " " + properties;
	}
}
