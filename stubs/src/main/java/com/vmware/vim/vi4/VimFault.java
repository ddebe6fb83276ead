// Stand-in for the inventory server SDK's server fault.
package com.vmware.vim.vi4;

public class VimFault extends MethodFault {
}
