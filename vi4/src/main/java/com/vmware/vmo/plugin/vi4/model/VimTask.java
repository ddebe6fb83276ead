package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.TaskInfo;

/**
 * A task of the server. Its info tells the state and the result of the operation that made it.
 */
public class VimTask extends VimExtensibleManagedObject implements SdkFinder {
	public static String[] initialProperties = { "info" };

	// Kept without a server call, so the cleanup of old ghost tasks can read it
	private final long creationDate = System.currentTimeMillis();

	public VimTask(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}

	// Time this object was made, in milliseconds
	public long getCreationDate() {
		return creationDate;
	}

	public TaskInfo getInfo() {
		return (TaskInfo) getProperty("info");
	}

	// A task has no name property: the name of its operation stands for it
	@Override
	public String getName() {
		TaskInfo info = getInfo();
		return (info != null) ? info.getName() : null;
	}
}
