// Stand-in for the inventory server SDK's virtual machine extended file layout.
package com.vmware.vim.vi4;

public class VirtualMachineFileLayoutEx implements java.io.Serializable {
}
