// Stand-in for the inventory server SDK's updates of one property filter.
package com.vmware.vim.vi4;

public class PropertyFilterUpdate implements java.io.Serializable {
	private ManagedObjectReference filter;
	private ObjectUpdate[] objectSet;
	private MissingObject[] missingSet;

	public ManagedObjectReference getFilter() {
		return filter;
	}

	public void setFilter(ManagedObjectReference filter) {
		this.filter = filter;
	}

	public ObjectUpdate[] getObjectSet() {
		return objectSet;
	}

	public void setObjectSet(ObjectUpdate[] objectSet) {
		this.objectSet = objectSet;
	}

	public MissingObject[] getMissingSet() {
		return missingSet;
	}

	public void setMissingSet(MissingObject[] missingSet) {
		this.missingSet = missingSet;
	}
}
