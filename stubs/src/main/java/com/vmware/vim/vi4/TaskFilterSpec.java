// Stand-in for the inventory server SDK's task filter specification.
package com.vmware.vim.vi4;

public class TaskFilterSpec implements java.io.Serializable {
	private TaskFilterSpecByTime time;

	public void setTime(TaskFilterSpecByTime time) {
		this.time = time;
	}
}
