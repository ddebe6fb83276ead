// Stand-in for the inventory server SDK's authorization role.
package com.vmware.vim.vi4;

/**
 * Lacks the SDK class's system flag and info description.
 */
public class AuthorizationRole implements java.io.Serializable {
	private int roleId;
	private String name;
	private String[] privilege;

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String[] privilege) {
		this.privilege = privilege;
	}
}
