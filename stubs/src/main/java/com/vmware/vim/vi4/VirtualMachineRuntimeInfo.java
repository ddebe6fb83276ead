// Stand-in for the inventory server SDK's virtual machine runtime information.
package com.vmware.vim.vi4;

/**
 * Only three properties here; the SDK class also carries the host, boot time and more.
 */
public class VirtualMachineRuntimeInfo implements java.io.Serializable {
	private VirtualMachinePowerState powerState;
	private VirtualMachineConnectionState connectionState;
	private int numMksConnections;

	public VirtualMachinePowerState getPowerState() {
		return powerState;
	}

	public void setPowerState(VirtualMachinePowerState powerState) {
		this.powerState = powerState;
	}

	public VirtualMachineConnectionState getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(VirtualMachineConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	public int getNumMksConnections() {
		return numMksConnections;
	}

	public void setNumMksConnections(int numMksConnections) {
		this.numMksConnections = numMksConnections;
	}
}
