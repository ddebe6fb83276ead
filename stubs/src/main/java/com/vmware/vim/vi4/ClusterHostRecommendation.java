// Stand-in for the inventory server SDK's cluster host recommendation.
package com.vmware.vim.vi4;

public class ClusterHostRecommendation implements java.io.Serializable {
}
