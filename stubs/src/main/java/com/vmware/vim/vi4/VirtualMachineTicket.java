// Stand-in for the inventory server SDK's virtual machine ticket.
package com.vmware.vim.vi4;

public class VirtualMachineTicket implements java.io.Serializable {
}
