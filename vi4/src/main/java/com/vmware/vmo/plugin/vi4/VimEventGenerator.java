package com.vmware.vmo.plugin.vi4;

import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.IPluginEventPublisher;
import ch.dunes.vso.sdk.api.IPluginPublisher;
import ch.dunes.vso.sdk.api.PluginTrigger;
import ch.dunes.vso.sdk.api.PluginWatcher;

import com.vmware.vim.vi4.ObjectUpdate;
import com.vmware.vim.vi4.ObjectUpdateKind;
import com.vmware.vim.vi4.PropertyChange;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;
import com.vmware.vmo.plugin.vi4.model.PolicyEvent;
import com.vmware.vmo.plugin.vi4.model.SdkFinder;
import com.vmware.vmo.plugin.vi4.model.VimContentManagedObject;
import com.vmware.vmo.plugin.vi4.model.VimManagedObject;

import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Raises the policy triggers, gauges and watcher events of the plugin. It has its own session per
 * enabled host, logged in as the configured administrator, and follows the property paths of the
 * watched objects through the change notifications of those sessions.
 */
public class VimEventGenerator implements IVimNotificationHandler {
	protected static final Logger log = LoggerFactory.getLogger(VimEventGenerator.class);

	protected String pluginName;
	protected Hashtable<String, VimHost> vimHosts = new Hashtable<String, VimHost>();
	protected IPluginPublisher pluginPublisher;
	/** Policy publishers by external id of the watched object */
	protected Hashtable<String, IPluginEventPublisher> publishers = new Hashtable<String, IPluginEventPublisher>();
	/** Sdk types of the policy elements, by external id */
	protected Hashtable<String, String> policyTypes = new Hashtable<String, String>();
	/** Watchers by watcher id */
	protected Hashtable<String, PluginWatcher> watchers = new Hashtable<String, PluginWatcher>();
	/** Text of the last value seen, by external id and property path */
	protected Hashtable<String, String> lastValues = new Hashtable<String, String>();

	public VimEventGenerator(String pluginName) {
		this.pluginName = pluginName;
	}

	public void setPluginPublisher(IPluginPublisher pluginPublisher) {
		this.pluginPublisher = pluginPublisher;
	}

	/**
	 * Opens a session for each enabled host. The sessions log in on first use.
	 */
	public void connect(VirtualInfrastructureHosts hosts) {
		for (VirtualInfrastructureHost host : hosts.getVirtualInfrastructureHost()) {
			if (!host.isEnabled())
				continue;
			try {
				URL url = new URL(host.getUrl());
				VimSession vimSession = new VimSession(url, host.getAdministratorUsername(), EncryptHelper.decrypt(host.getAdministratorPassword()), false, "Events");
				VimHost vimHost = new VimHost(url.getHost(), url, vimSession, pluginName);
				vimSession.setVimHost(vimHost);
				vimSession.addVimNotificationHandler(this);
				vimHosts.put(vimHost.getId(), vimHost);
			} catch (Exception e) {
				log.error("connect() --> Unable to connect '" + host.getUrl() + "'", e);
			}
		}
	}

	public void disconnect() {
		for (VimHost vimHost : vimHosts.values()) {
			VimSession vimSession = (VimSession) vimHost.getVimFactory();
			vimSession.removeVimNotificationHandler(this);
			vimSession.logout();
		}
		vimHosts.clear();
	}

	/**
	 * Finds the object in the session of its host, or null.
	 */
	protected VimContentManagedObject findObject(String type, String id) {
		VimExternalId externalId = VimExternalId.decodeExternalId(id);
		VimHost vimHost = vimHosts.get(externalId.getVimHostId());
		if (vimHost == null) {
			log.warn("findObject() --> No connection '" + externalId.getVimHostId() + "' for '" + id + "'");
			return null;
		}
		VimManagedObject object = vimHost.getVimFactory().getOrCreateVimObject(VimHost.sdkType2vimType(type), externalId.getManagedObjectId(), externalId.getParameters(), true);
		if (object instanceof VimContentManagedObject)
			return (VimContentManagedObject) object;
		log.warn("findObject() --> Unable to find '" + type + "' '" + id + "'");
		return null;
	}

	/**
	 * The static events table of the object's class, or null when it has none.
	 */
	@SuppressWarnings("unchecked")
	protected static Hashtable<String, Collection<PolicyEvent>> getEvents(Object object) {
		try {
			return (Hashtable<String, Collection<PolicyEvent>>) object.getClass().getField("events").get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public void addPolicyElement(String type, String id, IPluginEventPublisher publisher) {
		VimContentManagedObject object = findObject(type, id);
		if (object == null)
			return;
		Hashtable<String, Collection<PolicyEvent>> events = getEvents(object);
		if (events == null) {
			log.warn("addPolicyElement() --> No policy events for '" + type + "'");
			return;
		}
		publishers.put(id, publisher);
		policyTypes.put(id, type);
		// Path-less gauges are kept under "" and have nothing to follow
		Vector<String> paths = new Vector<String>(events.keySet());
		paths.remove("");
		follow(object, paths);
	}

	/**
	 * Makes the session follow the paths. The first-level property of a nested path is followed
	 * too, before it, so the object's cache holds the value the nested change is applied to.
	 */
	protected void follow(VimContentManagedObject object, Collection<String> paths) {
		Vector<String> properties = new Vector<String>();
		for (String path : paths) {
			String property = path.split("[.\\[]")[0];
			if (!properties.contains(property))
				properties.add(property);
			if (!properties.contains(path))
				properties.add(path);
		}
		// Waits for the first values, or a change made meanwhile would be taken for them
		synchronized (object.getFactory().getUpdateLocker()) {
			if (object.getFactory().getFiltersManager().registerProperties(object.getReference(), properties)) {
				try {
					object.getFactory().checkForUpdates();
				} catch (InterruptedException e) {
					log.warn("follow() --> Interrupted while waiting for the values of '" + object + "'");
				}
			}
		}
	}

	/**
	 * Returns whether any policy element or watcher is still watched.
	 */
	public boolean removePolicyElement(String type, String id, IPluginEventPublisher publisher) {
		publishers.remove(id);
		policyTypes.remove(id);
		return !publishers.isEmpty() || !watchers.isEmpty();
	}

	/**
	 * The trigger names the object and, in its "filter" property, the property path to follow.
	 */
	public void addWatcher(PluginWatcher watcher) {
		PluginTrigger trigger = watcher.getTrigger();
		VimContentManagedObject object = findObject(trigger.getSdkType(), trigger.getSdkId());
		if (object == null)
			return;
		watchers.put(watcher.getId(), watcher);
		Vector<String> paths = new Vector<String>();
		paths.add(trigger.getProperties().getProperty("filter"));
		follow(object, paths);
	}

	public void removeWatcher(String id) {
		watchers.remove(id);
	}

	/**
	 * The text of a value: enumerations by their getValue(), "" for null.
	 */
	protected static String getText(Object value) {
		if (value == null)
			return "";
		try {
			return value.getClass().getMethod("getValue").invoke(value).toString();
		} catch (Exception e) {
			return value.toString();
		}
	}

	/**
	 * Only the followed paths of watched objects are looked at. The first value seen for a path
	 * (the object entering the filters) is only kept; later changes raise the events of the path.
	 * Values are kept also while no publisher watches the object, so a later policy starts from
	 * the current value.
	 */
	public void notifyElementWillChange(Object object, ObjectUpdate objectUpdate) {
		if (!(object instanceof SdkFinder) || objectUpdate.getChangeSet() == null)
			return;
		String id = ((SdkFinder) object).getSdkId();
		IPluginEventPublisher publisher = publishers.get(id);
		Hashtable<String, Collection<PolicyEvent>> events = getEvents(object);
		for (PropertyChange change : objectUpdate.getChangeSet()) {
			String path = change.getName();
			Collection<PolicyEvent> pathEvents = events != null ? events.get(path) : null;
			if (pathEvents == null && !isWatched(id, path))
				continue;
			String text = getText(change.getVal());
			String oldText = lastValues.put(id + " " + path, text);
			if (objectUpdate.getKind() == ObjectUpdateKind.enter)
				continue;
			if (pathEvents != null && publisher != null) {
				for (PolicyEvent event : pathEvents) {
					if (!event.isTrigger()) {
						log.debug("notifyElementWillChange() --> Gauge '" + event.getName() + "' of '" + id + "' : '" + text + "'");
						publisher.pushGauge(event.getName(), change.getVal());
					} else if (!text.equals(oldText)) {
						log.debug("notifyElementWillChange() --> Trigger '" + event.getName() + "' of '" + id + "' : '" + oldText + "' --> '" + text + "'");
						Properties properties = new Properties();
						properties.setProperty(event.getOldName(), oldText != null ? oldText : "");
						properties.setProperty(event.getNewName(), text);
						publisher.pushTrigger(event.getName(), properties);
					}
				}
			}
			fireWatchers(id, path, text);
		}
	}

	protected boolean isWatched(String id, String path) {
		for (PluginWatcher watcher : new Vector<PluginWatcher>(watchers.values())) {
			if (id.equals(watcher.getTrigger().getSdkId()) && path.equals(watcher.getTrigger().getProperties().getProperty("filter")))
				return true;
		}
		return false;
	}

	/**
	 * Fires, once, each watcher of that object and path whose condition is empty or equals the new
	 * value's text.
	 */
	protected void fireWatchers(String id, String path, String text) {
		for (PluginWatcher watcher : new Vector<PluginWatcher>(watchers.values())) {
			PluginTrigger trigger = watcher.getTrigger();
			Properties properties = trigger.getProperties();
			String condition = properties.getProperty("condition");
			if (id.equals(trigger.getSdkId()) && path.equals(properties.getProperty("filter")) && (condition == null || condition.equals("") || condition.equals(text))) {
				watchers.remove(watcher.getId());
				if (pluginPublisher != null) {
					log.debug("fireWatchers() --> Watcher '" + watcher.getId() + "' of '" + id + "' : '" + path + "' = '" + text + "'");
					pluginPublisher.pushWatcherEvent(watcher.getId(), properties);
				} else {
					log.warn("fireWatchers() --> No publisher for watcher '" + watcher.getId() + "'");
				}
			}
		}
	}

	public void notifyElementUpdated(Object object) {
	}

	public void notifyElementInvalidate(Object object) {
	}

	public void notifyElementDeleted(Object object) {
	}

	/**
	 * A reconnected session comes back with no filters: every object that still has a policy
	 * publisher or a watcher is followed again, with the same paths.
	 */
	public void notifyMessage(ErrorLevel severity, Object object, String message) {
		log.info("notifyMessage() --> " + severity + " '" + object + "' : " + message);
		if (!"Session reconnected".equals(message))
			return;
		for (String id : new Vector<String>(publishers.keySet()))
			addPolicyElement(policyTypes.get(id), id, publishers.get(id));
		for (PluginWatcher watcher : new Vector<PluginWatcher>(watchers.values()))
			addWatcher(watcher);
	}
}
