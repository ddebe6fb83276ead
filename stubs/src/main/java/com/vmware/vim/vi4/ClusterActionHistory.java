// Stand-in for the inventory server SDK's cluster action history entry.
package com.vmware.vim.vi4;

public class ClusterActionHistory implements java.io.Serializable {
}
