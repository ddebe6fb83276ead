// Stand-in for the inventory server SDK's traversal step from an object type along a property.
package com.vmware.vim.vi4;

public class TraversalSpec extends SelectionSpec {
	private String type;
	private String path;
	private boolean skip;
	private SelectionSpec[] selectSet;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
