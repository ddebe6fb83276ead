// Stand-in for the inventory server SDK's distributed port group configuration change.
package com.vmware.vim.vi4;

public class DVPortgroupConfigSpec implements java.io.Serializable {
}
