/*
 * Inventory entity type with no members of its own; it inherits name reading from the entity base
 * and is marked SdkFinder.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimComputeResource extends VimManagedEntity implements SdkFinder {

	public VimComputeResource(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}
}
