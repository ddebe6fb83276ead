/*
 * Adds no behaviour; its constructor passes factory, reference and external id unchanged to the
 * content base.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimExtensionManager extends VimContentManagedObject {

	public VimExtensionManager(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
