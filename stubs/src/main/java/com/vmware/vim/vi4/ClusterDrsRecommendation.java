// Stand-in for the inventory server SDK's cluster DRS recommendation.
package com.vmware.vim.vi4;

public class ClusterDrsRecommendation implements java.io.Serializable {
}
