// Stand-in for the inventory server SDK's resource configuration.
package com.vmware.vim.vi4;

public class ResourceConfigSpec implements java.io.Serializable {
}
