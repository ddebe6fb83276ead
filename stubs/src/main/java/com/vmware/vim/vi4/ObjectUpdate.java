// Stand-in for the inventory server SDK's update of one object.
package com.vmware.vim.vi4;

/**
 * Lacks missingSet, which the SDK class has for unreadable properties.
 */
public class ObjectUpdate implements java.io.Serializable {
	private ObjectUpdateKind kind;
	private ManagedObjectReference obj;
	private PropertyChange[] changeSet;

	public ObjectUpdateKind getKind() {
		return kind;
	}

	public void setKind(ObjectUpdateKind kind) {
		this.kind = kind;
	}

	public ManagedObjectReference getObj() {
		return obj;
	}

	public void setObj(ManagedObjectReference obj) {
		this.obj = obj;
	}

	public PropertyChange[] getChangeSet() {
		return changeSet;
	}

	public void setChangeSet(PropertyChange[] changeSet) {
		this.changeSet = changeSet;
	}
}
