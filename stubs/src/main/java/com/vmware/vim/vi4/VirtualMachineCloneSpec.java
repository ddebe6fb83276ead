// Stand-in for the inventory server SDK's virtual machine clone specification.
package com.vmware.vim.vi4;

public class VirtualMachineCloneSpec implements java.io.Serializable {
}
