/*
 * Adds no behaviour of its own; the constructor passes its factory, reference and external id
 * unchanged to the content base class.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimVirtualMachineCompatibilityChecker extends VimContentManagedObject {

	public VimVirtualMachineCompatibilityChecker(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
