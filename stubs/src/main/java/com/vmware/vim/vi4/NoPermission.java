// Stand-in for the inventory server SDK's missing privilege fault.
package com.vmware.vim.vi4;

public class NoPermission extends RuntimeFault {
	private String privilegeId;

	public String getPrivilegeId() {
		return privilegeId;
	}
}
