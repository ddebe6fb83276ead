// Stand-in for the inventory server SDK's cluster DRS migration.
package com.vmware.vim.vi4;

public class ClusterDrsMigration implements java.io.Serializable {
}
