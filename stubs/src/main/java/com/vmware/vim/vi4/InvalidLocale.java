// Stand-in for the inventory server SDK's bad locale fault.
package com.vmware.vim.vi4;

public class InvalidLocale extends VimFault {
}
