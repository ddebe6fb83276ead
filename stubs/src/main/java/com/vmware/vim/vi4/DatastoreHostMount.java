// Stand-in for the inventory server SDK's host mount of a datastore.
package com.vmware.vim.vi4;

public class DatastoreHostMount implements java.io.Serializable {
	private ManagedObjectReference key;

	public ManagedObjectReference getKey() {
		return key;
	}

	public void setKey(ManagedObjectReference key) {
		this.key = key;
	}
}
