// Stand-in for the inventory server SDK's cluster configuration change.
package com.vmware.vim.vi4;

public class ClusterConfigSpec implements java.io.Serializable {
}
