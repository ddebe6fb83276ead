// Stand-in for the inventory server SDK's starting object of a property filter.
package com.vmware.vim.vi4;

public class ObjectSpec implements java.io.Serializable {
	private ManagedObjectReference obj;
	private boolean skip;
	private SelectionSpec[] selectSet;

	public ManagedObjectReference getObj() {
		return obj;
	}

	public void setObj(ManagedObjectReference obj) {
		this.obj = obj;
	}

	public boolean isSkip() {
		return skip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public SelectionSpec[] getSelectSet() {
		return selectSet;
	}

	public void setSelectSet(SelectionSpec[] selectSet) {
		this.selectSet = selectSet;
	}
}
