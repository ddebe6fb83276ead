// Stand-in for the inventory server SDK's cluster DRS faults.
package com.vmware.vim.vi4;

public class ClusterDrsFaults implements java.io.Serializable {
}
