// Stand-in for the inventory server SDK's unknown property fault.
package com.vmware.vim.vi4;

public class InvalidProperty extends MethodFault {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
