// Stand-in for the inventory server SDK's virtual machine storage information.
package com.vmware.vim.vi4;

public class VirtualMachineStorageInfo implements java.io.Serializable {
}
