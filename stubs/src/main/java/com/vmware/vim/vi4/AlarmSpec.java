// Stand-in for the inventory server SDK's alarm specification.
package com.vmware.vim.vi4;

public class AlarmSpec implements java.io.Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
