/*
 * Adds no members; the constructor hands factory, reference and external id straight to the
 * content base.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimHostSnmpSystem extends VimContentManagedObject {

	public VimHostSnmpSystem(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
