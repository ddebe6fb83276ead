// Stand-in for the inventory server SDK's base fault.
package com.vmware.vim.vi4;

public class MethodFault extends org.apache.axis.AxisFault {
	private DynamicProperty[] dynamicProperty;

	public DynamicProperty[] getDynamicProperty() {
		return dynamicProperty;
	}
}
