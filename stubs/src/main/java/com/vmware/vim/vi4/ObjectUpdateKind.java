// Stand-in for the inventory server SDK's object update kind enumeration.
package com.vmware.vim.vi4;

public enum ObjectUpdateKind {
	modify, enter, leave;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
