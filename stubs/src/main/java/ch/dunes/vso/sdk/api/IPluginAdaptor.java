// Stand-in for the plug-in host's SDK: the adaptor a plug-in gives the host.
package ch.dunes.vso.sdk.api;

import javax.security.auth.login.LoginException;

public interface IPluginAdaptor {
	void setPluginName(String pluginName);

	void setPluginPublisher(IPluginPublisher pluginPublisher);

	IPluginFactory createPluginFactory(String sessionID, String username, String password, IPluginNotificationHandler notificationHandler) throws SecurityException, LoginException;

	void uninstallPluginFactory(IPluginFactory plugin);

	void installLicenses(PluginLicense[] licenseText) throws PluginLicenseException;

	void registerEventPublisher(String type, String id, IPluginEventPublisher publisher);

	void unregisterEventPublisher(String type, String id, IPluginEventPublisher publisher);

	void addWatcher(PluginWatcher watcher);

	void removeWatcher(String id);
}
