package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An object of the inventory tree. Subclasses declare their policy events in a static events
 * table, keyed by property path ("" for gauges without path).
 */
public abstract class VimManagedEntity extends VimExtensibleManagedObject {
	// Fetched with the objects of every entity type, so lists can be shown and queried by name
	public static String[] initialProperties = { "name" };

	public VimManagedEntity(IVimObjectFactory factory, ManagedObjectReference managedObjectRef, String externalId) {
		super(factory, managedObjectRef, externalId);
	}

	protected static void addTrigger(String name, String path, String oldName, String newName, Hashtable<String, Collection<PolicyEvent>> events) {
		addEvent(new PolicyEvent(name, path, oldName, newName, true), events);
	}

	protected static void addGauge(String name, String path, Hashtable<String, Collection<PolicyEvent>> events) {
		addEvent(new PolicyEvent(name, path, null, null, false), events);
	}

	protected static void addGauge(String name, Hashtable<String, Collection<PolicyEvent>> events) {
		addGauge(name, null, events);
	}

	private static void addEvent(PolicyEvent event, Hashtable<String, Collection<PolicyEvent>> events) {
		String key = (event.getPath() == null) ? "" : event.getPath();
		Collection<PolicyEvent> pathEvents = events.get(key);
		if (pathEvents == null) {
			pathEvents = new Vector<PolicyEvent>();
			events.put(key, pathEvents);
		}
		pathEvents.add(event);
	}
}
