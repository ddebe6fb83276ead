// Stand-in for the inventory server SDK's alarm state.
package com.vmware.vim.vi4;

public class AlarmState implements java.io.Serializable {
}
