// Stand-in for the inventory server SDK's guest customization specification.
package com.vmware.vim.vi4;

public class CustomizationSpec implements java.io.Serializable {
}
