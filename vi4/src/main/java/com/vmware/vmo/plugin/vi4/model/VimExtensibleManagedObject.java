/*
 * Base for managed objects whose name is read from the server's name property; subclasses inherit
 * it unchanged.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

/**
 * A managed object with a name.
 */
public abstract class VimExtensibleManagedObject extends VimContentManagedObject {
	public VimExtensibleManagedObject(IVimObjectFactory factory, ManagedObjectReference managedObjectRef, String externalId) {
		super(factory, managedObjectRef, externalId);
	}

	/**
	 * The property value is cast to String, so a value of another type throws ClassCastException.
	 */
	public String getName() {
		return (String) getProperty("name");
	}
}
