// Stand-in for the inventory server SDK's virtual disk.
package com.vmware.vim.vi4;

public class VirtualDisk implements java.io.Serializable {
}
