// Stand-in for the inventory server SDK's task state enumeration.
package com.vmware.vim.vi4;

public enum TaskInfoState {
	queued, running, success, error;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
