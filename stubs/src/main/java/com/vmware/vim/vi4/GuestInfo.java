// Stand-in for the inventory server SDK's guest information.
package com.vmware.vim.vi4;

public class GuestInfo implements java.io.Serializable {
}
