// Stand-in for the inventory server SDK's host connection information.
package com.vmware.vim.vi4;

public class HostConnectInfo implements java.io.Serializable {
}
