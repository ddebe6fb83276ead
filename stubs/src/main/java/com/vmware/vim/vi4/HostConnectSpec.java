// Stand-in for the inventory server SDK's host connection specification.
package com.vmware.vim.vi4;

public class HostConnectSpec implements java.io.Serializable {
}
