// Stand-in for the inventory server SDK's fault with a localized message.
package com.vmware.vim.vi4;

public class LocalizedMethodFault implements java.io.Serializable {
	private MethodFault fault;
	private String localizedMessage;

	public MethodFault getFault() {
		return fault;
	}

	public void setFault(MethodFault fault) {
		this.fault = fault;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}
}
