// Stand-in for the inventory server SDK's datastore information.
package com.vmware.vim.vi4;

public class DatastoreInfo implements java.io.Serializable {
	private String name;
	private long freeSpace;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}
}
