/*
 * Folder kind that differs from its base only in the SDK type it reports.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimVmFolder extends VimFolder {

	public VimVmFolder(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}

	/**
	 * Replaces the reference's server type that the base would return.
	 */
	@Override
	public String getSdkType() {
		return "VmFolder";
	}
}
