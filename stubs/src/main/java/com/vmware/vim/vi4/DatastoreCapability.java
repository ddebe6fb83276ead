// Stand-in for the inventory server SDK's datastore capabilities.
package com.vmware.vim.vi4;

public class DatastoreCapability implements java.io.Serializable {
}
