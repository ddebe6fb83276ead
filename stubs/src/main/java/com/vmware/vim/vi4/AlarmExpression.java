// Stand-in for the inventory server SDK's alarm expression.
package com.vmware.vim.vi4;

public class AlarmExpression implements java.io.Serializable {
}
