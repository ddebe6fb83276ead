package com.vmware.vmo.plugin.vi4;

import ch.dunes.vso.sdk.api.IPluginAdaptor;
import ch.dunes.vso.sdk.api.IPluginEventPublisher;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.api.IPluginPublisher;
import ch.dunes.vso.sdk.api.PluginLicense;
import ch.dunes.vso.sdk.api.PluginLicenseException;
import ch.dunes.vso.sdk.api.PluginWatcher;

import com.vmware.vmo.plugin.vi4.model.InitialPropertiesFactory;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for the VI plugin
 * 
 */
public class VimPluginAdaptor implements IPluginAdaptor {

	/** Java logger */
	protected static final Logger log = LoggerFactory.getLogger(VimPluginAdaptor.class);

	/** Plugin name */
	public static final String PLUGIN_NAME = "VC";

	protected String pluginName;

	/** Plugin global configuration */
	protected static VimPluginConfiguration config;

	protected VimEventGenerator vimEventGenerator;

	protected IPluginPublisher pluginPublisher;

	/** Default constructor */
	public VimPluginAdaptor() {
	}

	/**
	 * @param pluginName
	 *            the name of the plugin
	 */
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
		try {
			// The configuration is static and shared by every adaptor instance, so only the first
			// plugin name that loads successfully builds it. Later calls still update this
			// instance's name and the shared initial properties.
			if (VimPluginAdaptor.config == null) {
				VimPluginAdaptor.config = new VimPluginConfiguration(pluginName);
			}
			InitialPropertiesFactory.initializeSharedInstance(pluginName);
		} catch (Exception e) {
			log.error("setPluginName() --> Unable to set the plugin name", e);
		}
	}

	/**
	 * @param pluginPublisher
	 *            the publisher of the event for the plugin
	 */
	public void setPluginPublisher(IPluginPublisher pluginPublisher) {
		this.pluginPublisher = pluginPublisher;
	}

	/**
	 * @param sessionID
	 *            the session id
	 * @param username
	 *            the username
	 * @param password
	 *            the password
	 * @param notificationHandler
	 *            the notification handler to raise inventory events
	 * @return A new plugin factory for the specified credential
	 */
	public synchronized IPluginFactory createPluginFactory(String sessionID, String username, String password, IPluginNotificationHandler notificationHandler) throws SecurityException, LoginException {
		// Every factory gets the same shared configuration instance, whatever the session or user.
		return new VimPluginFactory(username, password, VimPluginAdaptor.config, notificationHandler);
	}

	/**
	 * @param plugin
	 *            the plugin to uninstall
	 */
	public synchronized void uninstallPluginFactory(IPluginFactory plugin) {
		((VimPluginFactory) plugin).uninstall();
	}

	/**
	 * @param licenseText
	 *            the new license to install
	 */
	public void installLicenses(PluginLicense[] licenseText) throws PluginLicenseException {
	}

	/**
	 * The generator is created lazily on first use. It stays null if creating or connecting it
	 * failed, so the next call tries again.
	 */
	private VimEventGenerator getVimEventGenerator() {
		if (vimEventGenerator == null) {
			createVimEventGenerator();
		}
		return vimEventGenerator;
	}

	/**
	 * The plugin name and publisher are read only here. They must be set before the first register
	 * or watcher call, because a later publisher is not passed to an existing generator.
	 */
	private void createVimEventGenerator() {
		try {
			vimEventGenerator = new VimEventGenerator(pluginName);
			// Getting the hosts may reload the configuration file first if it changed on disk.
			vimEventGenerator.connect(config.getHosts());
			vimEventGenerator.setPluginPublisher(pluginPublisher);
		} catch (Exception e) {
			log.error("createVimEventGenerator() --> ", e);
			// A generator that failed to connect is dropped, so the next call tries again
			destroyVimEventGenerator();
			throw new IllegalStateException("Unable to create the event generator", e);
		}
	}

	/**
	 * Clearing the field makes the next access create and connect a new generator.
	 */
	private void destroyVimEventGenerator() {
		// TODO : dispose when required
		if (vimEventGenerator != null) {
			vimEventGenerator.disconnect();
			vimEventGenerator = null;
		}
	}

	@Override
	public void registerEventPublisher(String type, String id, IPluginEventPublisher publisher) {
		log.info("Registering element to watch : '" + type + "' / '" + id + "'");
		getVimEventGenerator().addPolicyElement(type, id, publisher);
	}

	@Override
	public void unregisterEventPublisher(String type, String id, IPluginEventPublisher publisher) {
		log.info("Unregistering element to watch : '" + type + "' / '" + id + "'");
		if (!getVimEventGenerator().removePolicyElement(type, id, publisher)) {
			// TODO : dispose connection
		}
	}

	@Override
	public void addWatcher(PluginWatcher watcher) {
		log.info("addWatcher() --> Registering watcher id '" + watcher.getId() + ", Trigger '" + watcher.getTrigger() + "'");
		getVimEventGenerator().addWatcher(watcher);
	}

	@Override
	public void removeWatcher(String id) {
		log.info("removeWatcher() --> Unregistering watcher id '" + id + "'");
		getVimEventGenerator().removeWatcher(id);
	}

}
