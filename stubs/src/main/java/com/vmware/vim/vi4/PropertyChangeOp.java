// Stand-in for the inventory server SDK's property change operation enumeration.
package com.vmware.vim.vi4;

public enum PropertyChangeOp {
	add, remove, assign, indirectRemove;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
