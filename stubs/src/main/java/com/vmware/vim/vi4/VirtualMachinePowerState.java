// Stand-in for the inventory server SDK's virtual machine power state enumeration.
package com.vmware.vim.vi4;

public enum VirtualMachinePowerState {
	poweredOff, poweredOn, suspended;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
