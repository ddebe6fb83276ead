// Stand-in for the inventory server SDK's migration priority enumeration.
package com.vmware.vim.vi4;

public enum VirtualMachineMovePriority {
	lowPriority, highPriority, defaultPriority;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
