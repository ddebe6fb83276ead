// Stand-in for the inventory server SDK's virtual machine configuration.
package com.vmware.vim.vi4;

public class VirtualMachineConfigInfo implements java.io.Serializable {
	private String uuid;
	private boolean template;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}
}
