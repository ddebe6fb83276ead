// Stand-in for the inventory server SDK's virtual machine summary.
package com.vmware.vim.vi4;

/**
 * Only config and runtime here; the SDK summary also has guest and quickStats.
 */
public class VirtualMachineSummary implements java.io.Serializable {
	private VirtualMachineConfigSummary config;
	private VirtualMachineRuntimeInfo runtime;

	public VirtualMachineConfigSummary getConfig() {
		return config;
	}

	public void setConfig(VirtualMachineConfigSummary config) {
		this.config = config;
	}

	public VirtualMachineRuntimeInfo getRuntime() {
		return runtime;
	}

	public void setRuntime(VirtualMachineRuntimeInfo runtime) {
		this.runtime = runtime;
	}
}
