// Stand-in for the inventory server SDK's named selection step of a traversal.
package com.vmware.vim.vi4;

public class SelectionSpec implements java.io.Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
