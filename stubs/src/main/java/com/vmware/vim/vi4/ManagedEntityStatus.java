// Stand-in for the inventory server SDK's entity status enumeration.
package com.vmware.vim.vi4;

public enum ManagedEntityStatus {
	gray, green, yellow, red;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
