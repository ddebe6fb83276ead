// Stand-in for the inventory server SDK's updates of one property filter.
package com.vmware.vim.vi4;

public class PropertyFilterUpdate implements java.io.Serializable {
	private ObjectUpdate[] objectSet;
	private MissingObject[] missingSet;

	public ObjectUpdate[] getObjectSet() {
		return objectSet;
	}

	public void setObjectSet(ObjectUpdate[] objectSet) {
		this.objectSet = objectSet;
	}

	public MissingObject[] getMissingSet() {
		return missingSet;
	}
}
