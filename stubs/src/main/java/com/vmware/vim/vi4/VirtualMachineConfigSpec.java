// Stand-in for the inventory server SDK's virtual machine configuration change.
package com.vmware.vim.vi4;

public class VirtualMachineConfigSpec implements java.io.Serializable {
}
