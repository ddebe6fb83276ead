/*
 * Folder kind that differs from its base only in the SDK type it reports.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;

public class VimNetworkFolder extends VimFolder {

	public VimNetworkFolder(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory, managedObjectRef, externalId);
	}

	/**
	 * Overrides the base value, which would be the reference's server type.
	 */
	@Override
	public String getSdkType() {
		return "NetworkFolder";
	}
}
