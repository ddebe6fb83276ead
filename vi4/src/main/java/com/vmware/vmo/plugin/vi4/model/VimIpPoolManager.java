/*
 * Adds no members; the constructor passes factory, reference and external id unchanged to the
 * content base.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimIpPoolManager extends VimContentManagedObject {

	public VimIpPoolManager(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
