// Stand-in for the inventory server SDK's bad credentials fault.
package com.vmware.vim.vi4;

public class InvalidLogin extends VimFault {
}
