// Stand-in for the inventory server SDK's distributed port group configuration.
package com.vmware.vim.vi4;

public class DVPortgroupConfigInfo implements java.io.Serializable {
}
