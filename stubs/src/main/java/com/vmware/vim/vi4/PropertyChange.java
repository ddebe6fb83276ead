// Stand-in for the inventory server SDK's change of one property.
package com.vmware.vim.vi4;

public class PropertyChange implements java.io.Serializable {
	private String name;
	private PropertyChangeOp op;
	private Object val;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyChangeOp getOp() {
		return op;
	}

	public void setOp(PropertyChangeOp op) {
		this.op = op;
	}

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}
}
