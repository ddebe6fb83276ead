// Stand-in for the inventory server SDK's property filter specification.
package com.vmware.vim.vi4;

public class PropertyFilterSpec implements java.io.Serializable {
	private PropertySpec[] propSet;
	private ObjectSpec[] objectSet;

	public PropertySpec[] getPropSet() {
		return propSet;
	}

	public void setPropSet(PropertySpec[] propSet) {
		this.propSet = propSet;
	}

	public ObjectSpec[] getObjectSet() {
		return objectSet;
	}

	public void setObjectSet(ObjectSpec[] objectSet) {
		this.objectSet = objectSet;
	}

	/**
	 * The SDK also indexes objectSet and has indexed setters.
	 */
	public PropertySpec getPropSet(int i) {
		return propSet[i];
	}
}
