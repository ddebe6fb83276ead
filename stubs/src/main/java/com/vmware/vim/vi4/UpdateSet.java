// Stand-in for the inventory server SDK's set of property updates since a version.
package com.vmware.vim.vi4;

public class UpdateSet implements java.io.Serializable {
	private String version;
	private PropertyFilterUpdate[] filterSet;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public PropertyFilterUpdate[] getFilterSet() {
		return filterSet;
	}

	public void setFilterSet(PropertyFilterUpdate[] filterSet) {
		this.filterSet = filterSet;
	}
}
