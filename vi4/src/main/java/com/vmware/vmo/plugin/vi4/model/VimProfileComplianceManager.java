/*
 * Adds no members of its own; the constructor forwards factory, reference and external id
 * unchanged to the content base.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimProfileComplianceManager extends VimContentManagedObject {

	public VimProfileComplianceManager(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
