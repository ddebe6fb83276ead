// Stand-in for the inventory server SDK's virtual machine configuration summary.
package com.vmware.vim.vi4;

public class VirtualMachineConfigSummary implements java.io.Serializable {
	private String name;
	private boolean template;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}
}
