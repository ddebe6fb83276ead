package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import org.apache.axis.AxisFault;

public class VimSearchIndex extends VimContentManagedObject {

	public VimSearchIndex(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
		super(factory, mor, externalId);
	}

	/**
	 * A null datacenter searches the whole inventory; vmSearch looks for virtual machines rather
	 * than hosts.
	 */
	public VimManagedEntity findByUuid(VimDatacenter datacenter, String uuid, boolean vmSearch, boolean instanceUuid) throws VimFault, RuntimeFault, AxisFault {
		return (VimManagedEntity) getFactory().invokeWebServiceOperation("findByUuid", true, this, datacenter, uuid, vmSearch, instanceUuid);
	}
}
