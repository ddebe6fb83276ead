package com.vmware.vmo.plugin.vi4.model;

/**
 * One policy event of a model class: a trigger fired when the value at its property path changes
 * (the old and new values go under oldName and newName), or a gauge that reports the value.
 */
public class PolicyEvent {
	private final String name;
	private final String path;
	private final String oldName;
	private final String newName;
	private final boolean trigger;

	public PolicyEvent(String name, String path, String oldName, String newName, boolean trigger) {
		this.name = name;
		this.path = path;
		this.oldName = oldName;
		this.newName = newName;
		this.trigger = trigger;
	}

	public String getName() {
		return name;
	}

	// Null for a gauge without property path
	public String getPath() {
		return path;
	}

	// Null for a gauge
	public String getOldName() {
		return oldName;
	}

	// Null for a gauge
	public String getNewName() {
		return newName;
	}

	public boolean isTrigger() {
		return trigger;
	}
}
