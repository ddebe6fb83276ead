// Stand-in for the inventory server SDK's mount path and datastore pair.
package com.vmware.vim.vi4;

public class DatastoreMountPathDatastorePair implements java.io.Serializable {
}
