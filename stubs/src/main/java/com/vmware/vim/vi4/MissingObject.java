// Stand-in for the inventory server SDK's object a filter could not read.
package com.vmware.vim.vi4;

public class MissingObject implements java.io.Serializable {
	private ManagedObjectReference obj;
	private LocalizedMethodFault fault;

	public ManagedObjectReference getObj() {
		return obj;
	}

	public LocalizedMethodFault getFault() {
		return fault;
	}
}
