// Stand-in for the inventory server SDK's cluster configuration.
package com.vmware.vim.vi4;

public class ClusterConfigInfo implements java.io.Serializable {
}
