// Stand-in for the inventory server SDK's option value.
package com.vmware.vim.vi4;

public class OptionValue implements java.io.Serializable {
}
