// Stand-in for the inventory server SDK's virtual machine connection state enumeration.
package com.vmware.vim.vi4;

public enum VirtualMachineConnectionState {
	connected, disconnected;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
