// Stand-in for the inventory server SDK's properties wanted for one object type.
package com.vmware.vim.vi4;

public class PropertySpec implements java.io.Serializable {
	private String type;
	private boolean all;
	private String[] pathSet;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public String[] getPathSet() {
		return pathSet;
	}

	public void setPathSet(String[] pathSet) {
		this.pathSet = pathSet;
	}
}
