// Stand-in for the inventory server SDK's datastore summary.
package com.vmware.vim.vi4;

/**
 * Lacks the SDK class's datastore, url, type and accessible.
 */
public class DatastoreSummary implements java.io.Serializable {
	private String name;
	private long capacity;
	private long freeSpace;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}
}
