// Stand-in for the inventory server SDK's changed disk areas.
package com.vmware.vim.vi4;

public class DiskChangeInfo implements java.io.Serializable {
}
