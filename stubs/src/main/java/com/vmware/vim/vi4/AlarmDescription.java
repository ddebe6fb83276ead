// Stand-in for the inventory server SDK's alarm descriptions.
package com.vmware.vim.vi4;

public class AlarmDescription implements java.io.Serializable {
}
