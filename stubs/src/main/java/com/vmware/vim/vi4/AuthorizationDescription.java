// Stand-in for the inventory server SDK's authorization descriptions.
package com.vmware.vim.vi4;

public class AuthorizationDescription implements java.io.Serializable {
}
