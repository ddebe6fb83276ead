/*
 * Adds no behaviour; the constructor hands factory, reference and external id straight to the
 * content base class.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimEventManager extends VimContentManagedObject {

	public VimEventManager(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
