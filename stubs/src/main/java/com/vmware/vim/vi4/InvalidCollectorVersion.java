// Stand-in for the inventory server SDK's unknown collector version fault.
package com.vmware.vim.vi4;

public class InvalidCollectorVersion extends MethodFault {
}
