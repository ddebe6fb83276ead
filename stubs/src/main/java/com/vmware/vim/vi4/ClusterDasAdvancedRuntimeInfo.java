// Stand-in for the inventory server SDK's cluster HA runtime information.
package com.vmware.vim.vi4;

public class ClusterDasAdvancedRuntimeInfo implements java.io.Serializable {
}
