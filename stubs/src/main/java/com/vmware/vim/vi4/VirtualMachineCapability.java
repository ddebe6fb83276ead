// Stand-in for the inventory server SDK's virtual machine capabilities.
package com.vmware.vim.vi4;

public class VirtualMachineCapability implements java.io.Serializable {
}
