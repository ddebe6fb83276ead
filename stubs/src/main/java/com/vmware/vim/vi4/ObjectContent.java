// Stand-in for the inventory server SDK's property values of one object.
package com.vmware.vim.vi4;

public class ObjectContent implements java.io.Serializable {
	private ManagedObjectReference obj;
	private DynamicProperty[] propSet;

	public ManagedObjectReference getObj() {
		return obj;
	}

	public void setObj(ManagedObjectReference obj) {
		this.obj = obj;
	}

	public DynamicProperty[] getPropSet() {
		return propSet;
	}

	public void setPropSet(DynamicProperty[] propSet) {
		this.propSet = propSet;
	}
}
