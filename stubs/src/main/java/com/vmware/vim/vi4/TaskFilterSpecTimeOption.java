// Stand-in for the inventory server SDK's task filter time kind enumeration.
package com.vmware.vim.vi4;

public enum TaskFilterSpecTimeOption {
	queuedTime, startedTime, completedTime;

	// The SDK's text of the value
	public String getValue() {
		return name();
	}
}
