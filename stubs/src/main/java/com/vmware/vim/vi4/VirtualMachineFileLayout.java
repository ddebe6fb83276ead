// Stand-in for the inventory server SDK's virtual machine file layout.
package com.vmware.vim.vi4;

public class VirtualMachineFileLayout implements java.io.Serializable {
}
