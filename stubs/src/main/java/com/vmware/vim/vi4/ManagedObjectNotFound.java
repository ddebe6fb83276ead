// Stand-in for the inventory server SDK's unknown object fault.
package com.vmware.vim.vi4;

public class ManagedObjectNotFound extends RuntimeFault {
	private ManagedObjectReference obj;

	public ManagedObjectReference getObj() {
		return obj;
	}

	public void setObj(ManagedObjectReference obj) {
		this.obj = obj;
	}
}
