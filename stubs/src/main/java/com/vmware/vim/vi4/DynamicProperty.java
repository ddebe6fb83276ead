// Stand-in for the inventory server SDK's property name and value pair.
package com.vmware.vim.vi4;

public class DynamicProperty implements java.io.Serializable {
	private String name;
	private Object val;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}
}
