// Stand-in for the inventory server SDK's runtime fault.
package com.vmware.vim.vi4;

public class RuntimeFault extends MethodFault {
}
