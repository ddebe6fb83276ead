// Stand-in for the inventory server SDK's console ticket.
package com.vmware.vim.vi4;

public class VirtualMachineMksTicket implements java.io.Serializable {
}
