// Stand-in for the inventory server SDK's task filter time range.
package com.vmware.vim.vi4;

public class TaskFilterSpecByTime implements java.io.Serializable {
	private TaskFilterSpecTimeOption timeType;
	private java.util.Calendar beginTime;

	public void setTimeType(TaskFilterSpecTimeOption timeType) {
		this.timeType = timeType;
	}

	public void setBeginTime(java.util.Calendar beginTime) {
		this.beginTime = beginTime;
	}
}
