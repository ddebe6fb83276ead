// Stand-in for the inventory server SDK's virtual machine display topology.
package com.vmware.vim.vi4;

public class VirtualMachineDisplayTopology implements java.io.Serializable {
}
