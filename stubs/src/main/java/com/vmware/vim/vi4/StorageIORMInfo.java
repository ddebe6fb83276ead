// Stand-in for the inventory server SDK's storage I/O control configuration.
package com.vmware.vim.vi4;

public class StorageIORMInfo implements java.io.Serializable {
}
