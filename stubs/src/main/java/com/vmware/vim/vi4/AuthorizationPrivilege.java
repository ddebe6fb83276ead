// Stand-in for the inventory server SDK's authorization privilege.
package com.vmware.vim.vi4;

public class AuthorizationPrivilege implements java.io.Serializable {
}
