// Stand-in for the inventory server SDK's snapshot information of a virtual machine.
package com.vmware.vim.vi4;

/**
 * Holds a virtual machine's current snapshot reference and its root snapshot trees as plain bean
 * properties.
 */
public class VirtualMachineSnapshotInfo implements java.io.Serializable {
	private ManagedObjectReference currentSnapshot;
	private VirtualMachineSnapshotTree[] rootSnapshotList;

	public ManagedObjectReference getCurrentSnapshot() {
		return currentSnapshot;
	}

	public void setCurrentSnapshot(ManagedObjectReference currentSnapshot) {
		this.currentSnapshot = currentSnapshot;
	}

	public VirtualMachineSnapshotTree[] getRootSnapshotList() {
		return rootSnapshotList;
	}

	public void setRootSnapshotList(VirtualMachineSnapshotTree[] rootSnapshotList) {
		this.rootSnapshotList = rootSnapshotList;
	}
}
