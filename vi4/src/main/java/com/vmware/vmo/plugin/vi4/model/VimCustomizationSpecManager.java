/*
 * Adds no behaviour of its own; its constructor forwards factory, reference and external id
 * unchanged to the content base.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimCustomizationSpecManager extends VimContentManagedObject {

	public VimCustomizationSpecManager(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
