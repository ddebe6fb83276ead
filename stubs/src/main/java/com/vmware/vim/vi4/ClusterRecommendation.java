// Stand-in for the inventory server SDK's cluster recommendation.
package com.vmware.vim.vi4;

public class ClusterRecommendation implements java.io.Serializable {
}
