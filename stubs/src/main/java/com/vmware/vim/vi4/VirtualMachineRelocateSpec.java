// Stand-in for the inventory server SDK's virtual machine relocation specification.
package com.vmware.vim.vi4;

public class VirtualMachineRelocateSpec implements java.io.Serializable {
}
