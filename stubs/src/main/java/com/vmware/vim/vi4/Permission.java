// Stand-in for the inventory server SDK's permission.
package com.vmware.vim.vi4;

public class Permission implements java.io.Serializable {
}
