// Stand-in for the inventory server SDK's snapshot tree node.
package com.vmware.vim.vi4;

/**
 * Lacks the SDK node's vm and quiesced properties, so a node here cannot name its virtual machine.
 */
public class VirtualMachineSnapshotTree implements java.io.Serializable {
	private ManagedObjectReference snapshot;
	private String name;
	private String description;
	private VirtualMachineSnapshotTree[] childSnapshotList;
	private java.util.Calendar createTime;
	private VirtualMachinePowerState state;

	public ManagedObjectReference getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(ManagedObjectReference snapshot) {
		this.snapshot = snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public VirtualMachineSnapshotTree[] getChildSnapshotList() {
		return childSnapshotList;
	}

	public void setChildSnapshotList(VirtualMachineSnapshotTree[] childSnapshotList) {
		this.childSnapshotList = childSnapshotList;
	}

	public java.util.Calendar getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Calendar createTime) {
		this.createTime = createTime;
	}

	public VirtualMachinePowerState getState() {
		return state;
	}

	public void setState(VirtualMachinePowerState state) {
		this.state = state;
	}
}
